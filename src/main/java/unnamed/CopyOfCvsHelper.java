/*
 * Converts a POI sheet into comma-separated lines, merging consecutive rows that share the same
 * column-0 text into one line. writecsv walks the rows in order. It holds the current id in flag
 * and the group's column texts in datamap, keyed by column index. A new id writes out the held
 * group before starting its own, and the last group is written after the loop. getValue renders
 * each cell as text.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class CopyOfCvsHelper {
	
	/**
	 * Creates or overwrites csvfilePath as UTF-8. Exceptions inside are printed, not thrown, and
	 * the writer is closed either way, so lines already written are kept.
	 */
	public static void writecsv(String csvfilePath, Sheet sheet) throws Exception {
		//新建文件
		File csv = new File(csvfilePath);
		System.out.println("处理" + csvfilePath + "开始!");
		if (!csv.exists()) {
			csv.createNewFile();
		}
		OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(csv), "utf-8");
		BufferedWriter out = new BufferedWriter(outputStream);
		try {
			//存放数据的HashMap对象 
			Map<Integer, String> datamap = new HashMap<Integer, String>();

			String flag = "";//上一行id
			Row row;
			Cell cell;//获得单元格
			String finalDataStr = "";
			
			
			//获得行迭代器
			Iterator<Row> rowIter = sheet.rowIterator();
			// The iterator yields only rows that exist, so an absent row is skipped rather than
			// ending the table; only a present row without cell 0 stops the loop.
			while (rowIter.hasNext()) {
				row = rowIter.next();
				if (row.getCell(0) == null) {
					//遇见空白行时即为表格结尾,退出循环
					break;
				}
				//默认首行
				if (flag.equals("")) {
					//设置首列为字符串类型 
					row.getCell(0).setCellType(Cell.CELL_TYPE_STRING);
					//保存上一行的第一列数据
					flag = row.getCell(0).toString();
					// The width of each row runs to its own last cell, gaps included, not a fixed
					// column count.
					for (int j = 0; j < row.getLastCellNum(); j++) {
						cell = row.getCell(j);
						if (cell == null) {
							datamap.put(j, "");
						} else {
							datamap.put(j, getValue(cell));
						}
					}
					continue ;
				} 
				//设置首列为字符串类型 
				row.getCell(0).setCellType(Cell.CELL_TYPE_STRING);

				//id相同时,进行数据拼接
				if (flag.equals(row.getCell(0).getStringCellValue())) {
					// Column 0 was just forced to string type, so ids compare as text whatever
					// their original cell type.
					for (int cellNum = 0; cellNum < row.getLastCellNum(); cellNum++) {
						cell = row.getCell(cellNum);
						// The id column is overwritten, not joined, so the merged line holds one
						// id.
						if (cellNum == 0) {
							if (cell == null) {
								datamap.put(cellNum, "");
							} else {
								datamap.put(cellNum, getValue(cell));
							}
						} else {
							if (cell == null) {
								// A missing cell still appends "|", so later values stay aligned
								// with their row. (7,a), (7,empty), (7,c) gives "a||c". A column that the
								// group's earlier rows lack starts empty.
								datamap.put(cellNum, datamap.getOrDefault(cellNum, "") + "|");
							} else {
								datamap.put(cellNum, datamap.getOrDefault(cellNum, "") + "|" + getValue(cell));
							}
						}
					}
					continue ;
				}  else {//开始新的对象数据
					//数据拼接
					StringBuffer sbuffer = new StringBuffer();
					// Keys run without gaps from 0, because each row fills every index below its
					// last cell number; so size bounds them and no get returns null.
					for (int cellNum = 0; cellNum < datamap.size(); cellNum++) {
						sbuffer.append(datamap.get(cellNum).toString());
						sbuffer.append(",");
					}
					finalDataStr = sbuffer.toString();
					//写入一行数据
					out.write(finalDataStr.substring(0, finalDataStr.length() - 1));
					out.newLine();

					//更新标识id
					flag = row.getCell(0).toString();
					//保存新对象的首行数据
					datamap = new HashMap<Integer, String>();
					for (int cellNum = 0; cellNum < row.getLastCellNum(); cellNum++) {
						cell = row.getCell(cellNum);
						if (cell == null) {
							datamap.put(cellNum, "");
						} else {
							datamap.put(cellNum, getValue(cell));
						}
					}
				}
			}
			
			//拼接最后一行数据
			if(datamap.size() > 0) {
				StringBuffer sbuffer = new StringBuffer();
				for (int cellNum = 0; cellNum < datamap.size(); cellNum++) {
					sbuffer.append(datamap.get(cellNum).toString());
					sbuffer.append(",");
				}
				finalDataStr = sbuffer.toString();
				//写入最后一行数据
				out.write(finalDataStr.substring(0, finalDataStr.length() - 1));
				out.newLine();
			}
			System.out.println("写入" + csvfilePath + "成功!");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			out.close();
		}
	}

	//读取excel数据内容
	public static String getValue(Cell cell) {
		//得到单元格中的数值
		String strCell = "";
		if (cell == null) {
			return strCell;
		} else if (cell.getCellType() == Cell.CELL_TYPE_BOOLEAN
				|| cell.getCellType() == Cell.CELL_TYPE_FORMULA && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_BOOLEAN) {
			strCell = String.valueOf(cell.getBooleanCellValue());
		} else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
			Number num = Math.round(cell.getNumericCellValue());//四舍五入
			Double db = cell.getNumericCellValue();
			// Whole numbers print without a point: 5.0 rounds to 5, "5.0" parses back equal, and
			// "5" is written. Other values keep at most four fraction digits, so 3.14159 becomes
			// "3.1416".
			if (Double.parseDouble(num + ".0") == db.doubleValue()) {
				//避免整数出现小数点
				DecimalFormat decimalFormat = new DecimalFormat("#.####");
				strCell = String.valueOf(decimalFormat.format(num));
			} else {
				DecimalFormat decimalFormat = new DecimalFormat("#.####");
				strCell = String.valueOf(decimalFormat.format(db));
			}
		} else if(cell.getCellType() == Cell.CELL_TYPE_FORMULA && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC) {
			// Formula cells with a numeric cached result are read through it; a boolean result is
			// read above, a text result as a string below.
			Number num = Math.round(cell.getNumericCellValue());//四舍五入
			Double db = cell.getNumericCellValue();
			
			if (Double.parseDouble(num + ".0") == db.doubleValue()) {
				//避免整数出现小数点
				DecimalFormat decimalFormat = new DecimalFormat("#.####");
				strCell = String.valueOf(decimalFormat.format(num));
			} else {
				DecimalFormat decimalFormat = new DecimalFormat("#.####");
				strCell = String.valueOf(decimalFormat.format(db));
			}
        } else {
			// Text cells, formulas with a text result, and column 0 after its forced conversion
			// land here.
			strCell = String.valueOf(cell.getStringCellValue());
		}
		return strCell;
	}

	static public void main(String[] args) {
	}

}

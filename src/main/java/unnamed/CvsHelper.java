/*
 * Converts a sheet into tab-separated lines, merging consecutive rows with the same column-0 text
 * into one line whose other columns are joined with "|". Row 0 fixes the column count, and rows
 * are visited by index until the first absent row or row without cell 0. writecsv holds the
 * current group in flag and datamap, writes it when the id changes, and writes the last group
 * after the loop.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class CvsHelper {
	
	/**
	 * Creates or overwrites csvfilePath as UTF-8. Any exception inside is printed, not thrown, and
	 * the writer is closed either way.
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
			int topcell = 0;// 首行单元格数
			int lastrow = 0;// 末行
			// Every group gets exactly this many columns (up to the first row's last cell, gaps
			// included), and cells beyond it are ignored. If row 0 is absent, the exception is
			// caught below and the file stays empty.
			topcell = sheet.getRow(0).getLastCellNum();
			lastrow = sheet.getLastRowNum();

			//存放数据的HashMap对象 
			Map<Integer, String> datamap = new HashMap<Integer, String>();
			Row row;
			Cell cell;//获得单元格
			//得到单元格中的数值
			String value = "";
			String finalDataStr = "";
			String flag = "";//上一行id
			// Rows are reached by index, so an absent row in the middle ends the table and later
			// rows are not read.
			for (int i = 0; i <= lastrow; i++) {//循环行数
				row = sheet.getRow(i); //获得行数据

				//遇见空白行时即为表格结尾,退出循环
				if (row == null || row.getCell(0) == null) {
					break;
				}
				
				//默认首行
				if (flag.equals("")) {
					// An empty flag marks the first row. Column 0 is forced to string type so that
					// ids are compared as text.
					row.getCell(0).setCellType(Cell.CELL_TYPE_STRING);//设置首列为字符串类型 
					flag = row.getCell(0).toString();//保存上一行的第一列数据
					for (int celnum = 0; celnum < topcell; celnum++) {
						cell = row.getCell(celnum);//获得单元格
						if (cell == null) {
							datamap.put(celnum, "");
						} else {
							value = getValue(cell);
							datamap.put(celnum, value);
						}
					}
				} else {
					row.getCell(0).setCellType(Cell.CELL_TYPE_STRING);

					if (flag.equals(row.getCell(0).getStringCellValue())) { //id相同时,进行数据拼接
						for (int cellNum = 0; cellNum < topcell; cellNum++) {
							cell = row.getCell(cellNum);//获得单元格
							if (cellNum == 0) {
								if (cell == null) {
									datamap.put(cellNum, "");
								} else {
									value = getValue(cell);
									datamap.put(cellNum, value);
								}
							} else {
								if (cell == null) {
									// Every group starts with all topcell keys, so get finds a
									// value here. An absent cell still adds "|", so (7,a),
									// (7,empty), (7,c) yields "a||c".
									datamap.put(cellNum, datamap.get(cellNum).toString() + "|");
								} else {
									value = getValue(cell);
									datamap.put(cellNum, datamap.get(cellNum).toString() + "|" + value);
								}
							}
						}
					} else {//开始新的对象数据

						//数据拼接
						StringBuffer sbuffer = new StringBuffer();
						// datamap always holds keys 0 to topcell-1, so every line has the same
						// number of tab-separated fields.
						for (int cellNum = 0; cellNum < datamap.size(); cellNum++) {
							sbuffer.append(datamap.get(cellNum).toString());
							sbuffer.append("\t");
						}
						finalDataStr = sbuffer.toString();

						//写入一行数据
						out.write(finalDataStr.substring(0, finalDataStr.length() - 1));
						out.newLine();

						//更新标识id
						flag = row.getCell(0).toString();

						//保存新对象的首行数据
						datamap = new HashMap<Integer, String>();
						for (int cellNum = 0; cellNum < topcell; cellNum++) {
							cell = row.getCell(cellNum);//获得单元格
							if (cell == null) {
								datamap.put(cellNum, "");
							} else {
								value = getValue(cell);
								datamap.put(cellNum, value);
							}
						}
					}
				}
			}
			// Empty only when row 0 lacks cell 0, and then nothing is written.
			if(datamap.size() > 0) {
				//数据拼接
				StringBuffer sbuffer = new StringBuffer();
				for (int cellNum = 0; cellNum < datamap.size(); cellNum++) {
					sbuffer.append(datamap.get(cellNum).toString());
					sbuffer.append("\t");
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
			// Whole values print without a point: 12.0 rounds to 12, "12.0" parses back equal, so
			// "12" is written. Otherwise at most four fraction digits remain, e.g. 2.71828 becomes
			// "2.7183".
			if (Double.parseDouble(num + ".0") == db.doubleValue()) {
				//避免整数出现小数点
				DecimalFormat decimalFormat = new DecimalFormat("#.####");
				strCell = String.valueOf(decimalFormat.format(num));
			} else {
				DecimalFormat decimalFormat = new DecimalFormat("#.####");
				strCell = String.valueOf(decimalFormat.format(db));
			}
		} else if(cell.getCellType() == Cell.CELL_TYPE_FORMULA && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC) {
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
			strCell = String.valueOf(cell.getStringCellValue());
		}
		return strCell;
	}

	static public void main(String[] args) {
	}

}

/*
 * Opens a workbook, using XSSF for paths ending in xlsx and HSSF otherwise, and passes its first
 * sheet to CvsHelper.writecsv.
 */
package unnamed;

import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PoiHelper {

    public static void tocvs(String xlsxpath, String csvpath) throws Exception {

        boolean is07 = xlsxpath.endsWith("xlsx");
        try (FileInputStream in = new FileInputStream(xlsxpath);
             Workbook wb = is07 ? new XSSFWorkbook(in) : new HSSFWorkbook(in)) {//解析工作簿
            Sheet sheet = wb.getSheetAt(0);//获得第一个表单
            CvsHelper.writecsv(csvpath,sheet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

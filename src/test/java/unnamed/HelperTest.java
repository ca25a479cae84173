/*
 * Builds small workbooks with Apache POI and checks the converters' text output. Helper.main turns
 * each .xlsx in an input folder into a tab-separated .csv in an output folder. It takes the two
 * paths from its arguments or, when there are none, from standard input. PoiHelper also reads
 * .xls. CvsHelper and CopyOfCvsHelper write one sheet and merge rows that share the first cell's
 * id, joining their values with "|".
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Rows of {id, value} cells; a null value leaves the cell out, "=..." is a formula. */
    private static Sheet fill(Workbook wb, Object[][] rows) {
        Sheet sheet = wb.createSheet();
        for (int i = 0; i < rows.length; i++) {
            Row row = sheet.createRow(i);
            for (int j = 0; j < rows[i].length; j++) {
                Object v = rows[i][j];
                // Numbers are stored as doubles, so 12 becomes 12.0; the converters print it back
                // as "12".
                if (v instanceof Number) row.createCell(j).setCellValue(((Number) v).doubleValue());
                else if (v instanceof Boolean) row.createCell(j).setCellValue((Boolean) v);
                else if (v != null && ((String) v).startsWith("=")) row.createCell(j).setCellFormula(((String) v).substring(1));
                else if (v != null) row.createCell(j).setCellValue((String) v);
            }
        }
        // Evaluating here gives every formula cell a computed result before the sheet is saved or
        // passed on.
        wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
        return sheet;
    }

    private static void save(Workbook wb, File file, Object[][] rows) throws Exception {
        fill(wb, rows);
        try (FileOutputStream out = new FileOutputStream(file)) {
            wb.write(out);
        }
    }

    private static List<String> lines(File file) throws Exception {
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void convertsEachXlsxIntoTabSeparatedCsvInsideTheOutputFolder() throws Exception {
        File in = tmp.newFolder("in");
        File out = new File(tmp.getRoot(), "out");
        save(new XSSFWorkbook(), new File(in, "hero.xlsx"),
                new Object[][]{{"id", "name"}, {"7", "a"}, {"7", "b"}, {"8", 2.5}});
        save(new XSSFWorkbook(), new File(in, "item.xlsx"), new Object[][]{{"id", "cost"}, {"1", 12}});
        save(new XSSFWorkbook(), new File(in, "目录.xlsx"), new Object[][]{{"id"}});

        Helper.main(new String[]{in.getPath(), out.getPath()});

        // The two id-7 rows merge into "a|b" and 2.5 stays 2.5. The 目录 workbook writes no file,
        // which the count of two confirms.
        assertEquals(List.of("id\tname", "7\ta|b", "8\t2.5"), lines(new File(out, "hero.csv")));
        assertEquals(List.of("id\tcost", "1\t12"), lines(new File(out, "item.csv")));
        assertEquals(2, out.list().length);
    }

    @Test
    public void emptyOutputPathFromStdinStopsBeforeWriting() throws Exception {
        File in = tmp.newFolder("in");
        save(new XSSFWorkbook(), new File(in, "hero.xlsx"), new Object[][]{{"id"}});
        InputStream stdin = System.in;
        try {
            // The input folder is on the first line and an empty output path on the second.
            System.setIn(new ByteArrayInputStream((in.getPath() + "\n\n").getBytes(StandardCharsets.UTF_8)));
            Helper.main(new String[0]);
        } finally {
            System.setIn(stdin);
        }
        assertArrayEquals(new String[]{"hero.xlsx"}, in.list());
        // The temp root still holds only "in", so no output folder was made.
        assertEquals(1, tmp.getRoot().list().length);
    }

    @Test
    public void poiHelperReadsXlsAsTheOlderFormat() throws Exception {
        File xls = tmp.newFile("old.xls");
        File csv = new File(tmp.getRoot(), "old.csv");
        save(new HSSFWorkbook(), xls, new Object[][]{{"id", "v"}, {"3", "x"}});
        PoiHelper.tocvs(xls.getPath(), csv.getPath());
        assertEquals(List.of("id\tv", "3\tx"), lines(csv));
    }

    @Test
    public void tabVariantKeepsFirstRowWidthAndAlignsMissingCells() throws Exception {
        File csv = tmp.newFile("t.csv");
        Sheet sheet = fill(new XSSFWorkbook(), new Object[][]{
                {"id", null, "b"}, {"5", "x", "y", "ignored"}, {"5", null, "=\"z\""}, {"6", 0.123456, true}, {null}, {"9", "after"}});
        CvsHelper.writecsv(csv.getPath(), sheet);
        // The first row gives three columns, so "ignored" is dropped. The two id-5 rows merge cell
        // by cell, a missing cell counting as empty, giving "x|" and "y|z". 0.123456 prints as
        // 0.1235. The row with no id cell and every row after it, here "9", are not written.
        assertEquals(List.of("id\t\tb", "5\tx|\ty|z", "6\t0.1235\ttrue"), lines(csv));
    }

    @Test
    public void commaVariantFoldsRowsByTheirOwnWidth() throws Exception {
        File csv = tmp.newFile("c.csv");
        Sheet sheet = fill(new XSSFWorkbook(), new Object[][]{{"7", "a"}, {"7", "b", "=\"c\""}, {"8", null, 12.0, "=1>0"}});
        CopyOfCvsHelper.writecsv(csv.getPath(), sheet);
        // Each row keeps its own width, so the first id-7 row, which had no third cell, merges
        // into "|c". The first row is treated as data, not a header. 12.0 prints as 12 and the
        // formula 1>0 as true.
        assertEquals(List.of("7,a|b,|c", "8,,12,true"), lines(csv));
    }
}

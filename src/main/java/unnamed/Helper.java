/*
 * Command-line entry that turns each .xlsx file in an input folder into a .csv file in an output
 * folder, one PoiHelper.tocvs call per file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class Helper {

    public static void main(String[] args) {

        try {
        	String in = "";
        	String out = "";
        	// Two arguments give the input and output folders; otherwise both are read from
        	// standard input.
        	if (args.length ==2) {
        		in = args[0];
        		out = args[1];
        	} else {
        		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        		System.out.println("请输入xlsx所在路径:");
                in= reader.readLine();
                System.out.println("请输入csv输出路径:");
                out = reader.readLine();
        	}
            if(out.equals("")) {
            	System.out.println("导表工具终止,必须输入csv输出路径");
            	return;
            }
            File f = new File(out);
    		if(!f.isDirectory()) {
    			f.mkdir();
    		}
            File infileDir1 = new File(in);
            // listFiles returns null when in is not a directory, and the resulting exception is
            // caught below and printed.
            File[] files1 = infileDir1.listFiles();
            System.out.println("该目录下对象个数："+files1.length);
            for (int i = 0; i < files1.length; i++) {
                String csvfilePath = null;
                // The test runs on the full path, so .xlsx anywhere in it matches, and any path
                // containing 目录 is skipped.
                if(files1[i].isFile() && files1[i].toString().contains(".xlsx") && !files1[i].toString().contains("目录")){
                    // Every "xlsx" in the file name is replaced, so "out/a.xlsx" becomes
                    // "out/a.csv"; the output folder's name stays as given.
                    csvfilePath = out+File.separator+ files1[i].getName().replace("xlsx","csv");
                    PoiHelper.tocvs(files1[i].toString(),csvfilePath);
                }
            }

         }catch (Exception ex) {
	         ex.printStackTrace();
        }
    }
}

/*
 * Stand-in for the crash SDK's FTAPI: createCustomLogFile appends the message to a custom log file,
 * one per tag, in the temp folder.
 */
package cn.gosdk.export;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FTAPI {
    public static File customLogFile(String tag) {
        return new File(System.getProperty("java.io.tmpdir"), "crashsdk_custom_" + tag + ".log");
    }

    public static boolean createCustomLogFile(String msg, String tag) {
        try (FileWriter writer = new FileWriter(customLogFile(tag), true)) {
            writer.write(msg + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

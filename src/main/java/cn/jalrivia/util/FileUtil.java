package cn.jalrivia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;

/**
 * Files of the library.
 */
public class FileUtil {

    /** The bytes of the file at path in Base64. */
    public static String getImageBase64(String path) throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(path).toPath()));
    }

    /** Sets key to value in the properties file at path and writes it back. */
    public static void ModPropFile(String path, String key, String value) {
        Properties props = new Properties();
        try {
            File file = new File(path);
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    props.load(in);
                }
            }
            props.setProperty(key, value);
            try (OutputStream out = new FileOutputStream(file)) {
                props.store(out, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

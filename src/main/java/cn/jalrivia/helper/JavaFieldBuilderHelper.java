/*
 * A manual runner: main calls t3, which parses a fixed SQL file with JavaFieldBuilder3.parseFile2
 * and prints the result, while t and t2 print JavaFieldBuilder2.parseFile output for the same
 * file.
 */
package cn.jalrivia.helper;

import cn.jalrivia.library.JavaFieldBuilder2;
import cn.jalrivia.library.JavaFieldBuilder3;

import java.io.File;

public class JavaFieldBuilderHelper {

    public static void main(String[] args) {
        (new JavaFieldBuilderHelper()).t3();
    }

    public void t() {
        System.out.println(new JavaFieldBuilder2().parseFile(new File("/data/usually/q12.sql")));
    }

    public void t2() {
        System.out.println(new JavaFieldBuilder2().parseFile(new File("/data/usually/q12.sql")));
    }

    public void t3() {
        System.out.println(new JavaFieldBuilder3().parseFile2(new File("/data/usually/q12.sql")));
    }
}

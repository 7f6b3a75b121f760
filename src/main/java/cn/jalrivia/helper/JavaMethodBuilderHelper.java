/*
 * Generates boilerplate by reflection from a class's own instance fields: Java field declarations
 * handed through a temp file to JavaMethodBuilder, an insert statement with #{...} placeholders,
 * and a MySQL or Db2 create-table statement. Every generator reads getDeclaredFields, so inherited
 * fields are left out, and each one skips synthetic, enum-constant and static fields.
 * getSimpleName shortens field type names, and getType maps a short name to column type and
 * default text. SQL output goes to Log.debug. The Class overload of gen writes TMP_FILE before the
 * String overload reads it back.
 */
package cn.jalrivia.helper;

import cn.jalrivia.library.JavaMethodBuilder;
import cn.jalrivia.library.Log;
import cn.jalrivia.util.FileUtil;
import cn.jalrivia.util.StringUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JavaMethodBuilderHelper {

    /**
     * Fixed path under java.io.tmpdir that each call to gen(Class) rewrites; it is public and not
     * final, so callers can point it elsewhere before generating.
     */
    public static String TMP_FILE = System.getProperty("java.io.tmpdir") + "/JavaMethodBuilderHelper.tmp.file";

    public static void gen(String clazz, String f) {
        // The builder gets the class name plus three flags before parsing; the text parsed from
        // the file is printed to standard output, not returned.
        JavaMethodBuilder methodBuilder =
                JavaMethodBuilder.createDefault().setClazzName(clazz).setConstruct(true).setReturnThis(true).setGet(true).build();
        String methods = methodBuilder.parseFile(new File(f));
        System.out.printf(methods);
    }

    public static void gen2(Class<?> clazz) {
        StringBuilder createSql = new StringBuilder();
        StringBuilder values = new StringBuilder();
        createSql.append("insert into <tbl> (");
        createSql.append(System.getProperty("line.separator"));
        // Counts columns on the current output line. After the eighth, both lists get a line break
        // and the count restarts, so 20 kept fields give lines of 8, 8 and 4.
        byte lineSize = 0;
        Field[] declaredFields = clazz.getDeclaredFields();
        for (Field field : declaredFields) {
            if (field.isSynthetic() || field.isEnumConstant() || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // The first-column test uses values because createSql already holds the statement
            // header. Both builders grow together, so column names and #{name} placeholders stay
            // in the same order and count.
            if (values.length() > 0) {
                createSql.append(",");
                values.append(",");
            }
            createSql.append(StringUtil.toUnderlineCase(ClazzHelper.getSimpleLastName(field.getName())));
            values.append("#{");
            values.append(ClazzHelper.getSimpleLastName(field.getName()));
            values.append("}");

            lineSize++;
            if (lineSize == 8) {
                createSql.append(System.getProperty("line.separator"));
                values.append(System.getProperty("line.separator"));
                lineSize = 0;
            }
        }
        createSql.append(")").append(System.getProperty("line.separator")).append("values(")
                .append(System.getProperty("line.separator")).append(values).append(")");
        Log.debug(createSql.toString());
    }

    /**
     * Db2 mode writes NOT NULL WITH DEFAULT, a PRIMARY KEY(id) line and no table suffix; MySQL
     * mode adds a COMMENT on the key and an InnoDB utf8 suffix. The PRIMARY KEY clause names id
     * whatever fields the class has.
     */
    public static void genCreateTbl(Class<?> clazz, boolean db2) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table <tbl> (");
        builder.append(System.getProperty("line.separator"));
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isSynthetic() || field.isEnumConstant() || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String colName = StringUtil.toUnderlineCase(ClazzHelper.getSimpleLastName(field.getName()));
            String[] types = getType(colName, getSimpleName(field.getGenericType().getTypeName()), db2);
            // Types that getType does not list, such as primitive int (type name "int") or Date,
            // drop the column instead of failing.
            if (types == null) {
                continue;
            }
            // The id column gets no NOT NULL/DEFAULT clause; every other column puts types[1]
            // after DEFAULT. For example, in MySQL mode an Integer field with column name age
            // gives, apart from spacing, age INT UNSIGNED NOT NULL DEFAULT 0 COMMENT '', and that
            // trailing comma separates it from the next line.
            builder.append(colName).append(" ").append(types[0])
                    .append(colName.equals("id") ? "" : " NOT NULL " + (db2 ? "WITH " : "") + "DEFAULT ").append(types[1])
                    .append(System.getProperty("line.separator"));
        }
        builder.append(db2 ? "PRIMARY KEY(id)" :
                "PRIMARY KEY (id) COMMENT '' ").append(System.getProperty("line.separator"))
                .append(")").append(
                db2 ? "" : " ENGINE=InnoDB DEFAULT CHARSET=utf8").append(";");

        Log.debug(builder);
    }

    public static void genCreateTblDb2(Class<?> clazz) {
        genCreateTbl(clazz, true);
    }

    public static void genCreateTblMysql(Class<?> clazz) {
        genCreateTbl(clazz, false);
    }

    public static void genInsertSql(Class<?> clazz) {
        gen2(clazz);
    }

    /**
     * Deletes every run of word characters followed by a dot, so package prefixes vanish even
     * inside generics: java.util.List<java.lang.String> becomes List<String>. It then drops the
     * space after commas and turns the nested-class $ into a dot, so a.b.Outer$Inner becomes
     * Outer.Inner.
     */
    public static String getSimpleName(String javaType) {
        javaType = javaType.replaceAll("([\\w_\\d]+\\.)?", "");
        javaType = javaType.replaceAll(", ", ",");
        javaType = javaType.replaceAll("\\$", "\\.");
        return javaType;
    }

    /**
     * Returns {column type, default text} for a short Java type name, or null for any name not
     * listed. The second element ends the column line, so it carries the comma and, per dialect, a
     * COMMENT or -- remark. String columns ending in _ts become timestamps, and an id column of
     * Integer, Long or BigInteger becomes an identity or auto-increment key.
     */
    public static String[] getType(String colName, String javaType, boolean isDb2) {
        if (javaType.equals("String")) {
            if (colName.endsWith("_ts")) {
                return new String[]{(isDb2 ? "TIMESTAMP" : " DATETIME(6) "), (isDb2 ? ",-- 时间" : "'1000-01-01 00:00:00' COMMENT '时间', ")
                };
            } else {
                return new String[]{"VARCHAR(60)" + (isDb2 ? "" : " BINARY "), (isDb2 ? ", --" : "'' COMMENT '',")};
            }

        } else if (javaType.equals("Integer")) {
            if (colName.equals("id")) {
                return (isDb2 ? new String[]{"INTEGER GENERATED ALWAYS AS IDENTITY", ",-- "} :
                        new String[]{" INT UNSIGNED AUTO_INCREMENT", " COMMENT '', "});
            } else {
                return (isDb2 ? new String[]{"INTEGER", "0,-- "} : new String[]{" INT UNSIGNED ", "0 COMMENT '', "});
            }
        } else if (javaType.equals("Long") || javaType.equals("BigInteger")) {
            if (colName.equals("id")) {
                return isDb2 ? new String[]{"BIGINT GENERATED ALWAYS AS IDENTITY", ",-- "} : new String[]{" BIGINT UNSIGNED AUTO_INCREMENT", " COMMENT '', "};
            } else {
                return isDb2 ? new String[]{"BIGINT", "0,-- "} :
                        new String[]{" BIGINT UNSIGNED ", "0 COMMENT '', "};
            }
        } else if (javaType.equals("Short")) {
            return (isDb2 ? new String[]{"SMALLINT", "0,-- "} :
                    new String[]{" SMALLINT UNSIGNED ", "0 COMMENT '', "});
        } else if (javaType.equals("Byte")) {
            return (isDb2 ? new String[]{"SMALLINT", "0,-- "} :
                    new String[]{" TINYINT(3) UNSIGNED ", "0 COMMENT '', "});
        } else if (javaType.equals("BigDecimal") || javaType.equals("Double") || javaType.equals("Float")) {
            return (isDb2 ? new String[]{"DECIMAL(16,2)", "0,-- "} :
                    new String[]{" DECIMAL(16,2)  ", "0 COMMENT '', "});
        } else {
            return null;
        }
    }

    /**
     * Logs the shortened form of a sample generic field signature as a quick check of
     * getSimpleName's three replacements.
     */
    public static void main(String[] args) {
        Log.error(getSimpleName("java.util.Map<java._lang._String, cn.jalrivia.mvc123.simple.wx.req.WxTmplMsgData$String>" +
                " data"));
    }

    public static void gen(Class<?> clazz) {
        StringBuilder builder = new StringBuilder();
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isSynthetic() || field.isEnumConstant() || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Emits one line per kept field, such as private List<String> tags;, using the
            // shortened generic type and the name from getSimpleLastName.
            builder.append("private ").append(getSimpleName(field.getGenericType().getTypeName())).append(" ").append(
                    ClazzHelper.getSimpleLastName(field.getName())).append(";").append(System.getProperty(
                    "line.separator"));
        }
        // The declarations go through TMP_FILE because the builder parses a File; the class's last
        // name is the class name given to it.
        FileUtil.WriteContentsToFile(TMP_FILE, builder.toString());
        gen(ClazzHelper.getSimpleLastName(clazz.getName()), TMP_FILE);

    }
}

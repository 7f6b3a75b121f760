package cn.jalrivia.crypt;

/**
 * A non-negative number written in base 62, 63 or 64 (short ids): digits 0-9, then a-z, A-Z, and
 * '_' and '-' for the two larger bases.
 */
public class Encode10 {

    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-";

    public static String encode62(long id) {
        return encode(id, 62);
    }

    public static String encode63(long id) {
        return encode(id, 63);
    }

    public static String encode64(long id) {
        return encode(id, 64);
    }

    private static String encode(long id, int base) {
        StringBuilder sb = new StringBuilder();
        do {
            sb.append(DIGITS.charAt((int) (id % base)));
            id /= base;
        } while (id > 0);
        return sb.reverse().toString();
    }
}

package l2;

/** Stand-in for Google Mobile Ads' LoadAdError (obfuscated name). */
public class l_2 extends a_2 {
    public l_2(int code, String message) {
        super(code, message);
    }
}

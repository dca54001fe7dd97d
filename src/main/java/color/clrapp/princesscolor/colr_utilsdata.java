package color.clrapp.princesscolor;

import android.os.Environment;

/**
 * Constants the screens share: where saved pictures go and the keys of the intents that carry
 * them.
 */
public class colr_utilsdata {
    public static String colrappfoldr = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/PrincessColor";
    public static final String frmcntrl = "frmcntrl";
    public static final String strngdatkey = "strngdatkey";
    public static final String frmmycolrval = "frmmycolrval";
    public static final int colrreqcode = 101;
}

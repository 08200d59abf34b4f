/*
 * Declares an AliasActivity subclass that adds nothing to the platform behaviour, plus six empty
 * nested subclasses, D0 to D5, each a distinct class with exactly that same behaviour.
 */
package in.lannelix.app.setting.magic;

import android.app.AliasActivity;
import android.os.Bundle;

public class MagicActivity extends AliasActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static class D5 extends MagicActivity {
    }

    public static class D4 extends MagicActivity {
    }

    public static class D3 extends MagicActivity {
    }

    public static class D2 extends MagicActivity {
    }

    public static class D1 extends MagicActivity {
    }

    public static class D0 extends MagicActivity {
    }
}

package jp.co.lanvavex.tectectectec.resources;

public final class R {
    public static final class string {
        public static final int asset_statements = 0x7f04001f;
    }
}

package standin.server;

import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): app releases. The server
 * holds at most one published release (nothing until a test publishes one); a client whose version
 * is older gets it as TL_help_appUpdate, any other client TL_help_noAppUpdate.
 */
public class AppUpdateHandlers implements Handlers {

    /** The published release; version null: none. */
    public static class Release {
        public String version;
        public String text = "";
        public String url;
        public boolean mandatory;
    }

    @Override
    public void register(Registry r) {
        r.tlWithoutLogin(TLRPC.TL_help_getAppUpdate.class, (call, req) -> {
            Release release = call.state.module(Release.class);
            if (release.version == null || compareVersions(release.version, req.app_version) <= 0) {
                return new TLRPC.TL_help_noAppUpdate();
            }
            TLRPC.TL_help_appUpdate update = new TLRPC.TL_help_appUpdate();
            update.version = release.version;
            update.text = release.text;
            update.url = release.url;
            update.can_not_skip = release.mandatory;
            return update;
        });
    }

    /** Compares dotted version numbers part by part (missing parts count as 0). */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? number(left[i]) : 0;
            int r = i < right.length ? number(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

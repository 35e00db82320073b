package app.analytics;

import app.model.LogFile;
import java.util.Date;
import java.util.regex.Matcher;

public abstract class JsonDateParser {
    /**
     * Null unless all of str matches; group 1 becomes epoch milliseconds, and Long.parseLong
     * throws on non-numeric text.
     */
    public static LogFile parseJsonDate(String str) {
        Matcher matcher = LogFile.logNamePattern.I.matcher(str);
        LogFile jsonParser = null;
        H4.h match = matcher.matches() ? new H4.h(matcher, str) : null;
        if (match != null) {
            if (match.d == null) {
                match.d = new H4.f_2(match);
            }
            jsonParser = new LogFile(str,
                    new Date(Long.parseLong((String) match.d.get(1))));
        }
        return jsonParser;
    }
}

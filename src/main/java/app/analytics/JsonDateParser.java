/*
 * Turns a name that fully matches LogFile.logNamePattern into a LogFile dated by group 1, read as
 * epoch milliseconds; any other name gives null.
 */
package app.analytics;

import app.model.LogFile;
import java.util.Date;
import java.util.regex.Matcher;

public abstract class JsonDateParser {
    public static LogFile parseJsonDate(String str) {
        Matcher matcher = LogFile.logNamePattern.toPattern().matcher(str);
        LogFile jsonParser = null;
        if (matcher.matches()) {
            jsonParser = new LogFile(str,
                    new Date(Long.parseLong(matcher.group(1))));
        }
        return jsonParser;
    }
}

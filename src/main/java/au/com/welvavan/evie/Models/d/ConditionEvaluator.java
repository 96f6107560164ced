package au.com.welvavan.evie.Models.d;

import android.content.Context;

import au.com.welvavan.evie.Models.ResourceStore;

/**
 * Evaluates the condition of a content "#if" line: "name=value" or "name!=value". The name is a
 * content string "template,module,string" (e.g. "2,1,4000=1") or a key of the signed-in
 * profile's project data (e.g. "badgeType!=VIP"). Values compare as trimmed text, case-insensitive;
 * a missing string or key reads as "".
 */
public class ConditionEvaluator {

    public static ConditionResult evaluate(Context context, String condition) {
        boolean negated = condition.contains("!=");
        String[] parts = condition.split(negated ? "!=" : "=", 2);
        if (parts.length < 2) {
            return ConditionResult.NOTEQUALIF;
        }
        String value = valueOf(ResourceStore.getInstance(context), parts[0].trim());
        boolean equal = value.equalsIgnoreCase(parts[1].trim());
        return equal != negated ? ConditionResult.EQUALIF : ConditionResult.NOTEQUALIF;
    }

    private static String valueOf(ResourceStore store, String name) {
        String[] ids = name.split(",");
        if (ids.length == 3) {
            try {
                return store.getString(Integer.parseInt(ids[0].trim()), Integer.parseInt(ids[1].trim()), Integer.parseInt(ids[2].trim()));
            } catch (NumberFormatException e) {
                return "";
            }
        }
        return store.getStringByKey(name);
    }
}

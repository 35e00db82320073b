package app.functions;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered table pairing region keywords (Chinese name, English name, code) with a flag. Some
 * Chinese keys are two-character prefixes. UK and GB map to the same flag.
 */
public abstract class ProxyRegions {
    public static final List regions;

    static {
        List<m4.d_2> list = new ArrayList<>();

        list.add(new m4.d_2(n4.k_2.d(new String[]{"香港", "Hong Kong", "HK"}), "🇭🇰"));
        list.add(new m4.d_2(n4.k_2.d(new String[]{"日本", "Japan", "Tokyo", "JP"}), "🇯🇵"));
        list.add(new m4.d_2(n4.k_2.d(new String[]{"新加", "Singapore", "SG"}), "🇸🇬"));
        list.add(new m4.d_2(n4.k_2.d(new String[]{"韩国", "Korea", "KR"}), "🇰🇷"));
        list.add(new m4.d_2(n4.k_2.d(new String[]{"台湾", "Taiwan", "TW"}), "🇹🇼"));

        list.add(new m4.d_2(n4.k_2.d(new String[]{"美国", "United States", "US"}), "🇺🇸"));
        list.add(new m4.d_2(n4.k_2.d(new String[]{"加拿", "Canada", "CA"}), "🇨🇦"));

        list.add(new m4.d_2(n4.k_2.d(new String[]{"英国", "United Kingdom", "UK", "GB"}), "🇬🇧"));
        list.add(new m4.d_2(n4.k_2.d(new String[]{"德国", "Germany", "DE"}), "🇩🇪"));
        list.add(new m4.d_2(n4.k_2.d(new String[]{"法国", "France", "FR"}), "🇫🇷"));

        // The list is built in the order written above, so entries keep that order.
        regions = n4.k_2.d(list.toArray(new m4.d_2[0]));
    }
}

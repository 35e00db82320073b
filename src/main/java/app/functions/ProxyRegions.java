/*
 * Builds a fixed list of ten pairs, each linking a list of region keywords to a flag emoji. Each
 * keyword list mixes a Chinese name, which for two entries is only a two-character prefix, an
 * English name and short codes.
 */
package app.functions;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public abstract class ProxyRegions {
    public static final List regions;

    static {
        List<Pair> list = new ArrayList<>();

        list.add(new Pair(CollectionsKt.listOf(new String[]{"香港", "Hong Kong", "HK"}), "🇭🇰"));
        list.add(new Pair(CollectionsKt.listOf(new String[]{"日本", "Japan", "Tokyo", "JP"}), "🇯🇵"));
        list.add(new Pair(CollectionsKt.listOf(new String[]{"新加", "Singapore", "SG"}), "🇸🇬"));
        list.add(new Pair(CollectionsKt.listOf(new String[]{"韩国", "Korea", "KR"}), "🇰🇷"));
        list.add(new Pair(CollectionsKt.listOf(new String[]{"台湾", "Taiwan", "TW"}), "🇹🇼"));

        list.add(new Pair(CollectionsKt.listOf(new String[]{"美国", "United States", "US"}), "🇺🇸"));
        list.add(new Pair(CollectionsKt.listOf(new String[]{"加拿", "Canada", "CA"}), "🇨🇦"));

        list.add(new Pair(CollectionsKt.listOf(new String[]{"英国", "United Kingdom", "UK", "GB"}), "🇬🇧"));
        list.add(new Pair(CollectionsKt.listOf(new String[]{"德国", "Germany", "DE"}), "🇩🇪"));
        list.add(new Pair(CollectionsKt.listOf(new String[]{"法国", "France", "FR"}), "🇫🇷"));

        // The entries are copied into an array before wrapping, so the list shares no storage with
        // the working ArrayList.
        regions = CollectionsKt.listOf(list.toArray(new Pair[0]));
    }
}

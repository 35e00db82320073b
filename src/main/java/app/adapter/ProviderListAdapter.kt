/*
 * Backs two different lists chosen by the constructor. Mode 0 shows the node list (section
 * headers, country headers, nodes and a footer) with stable ids; mode 1 shows provider cards built
 * through data binding. Every override branches on mode first, so the two layouts never mix. In
 * mode 0 the list starts empty, and items is a public mutable list that callers fill and then
 * notify the adapter about. Row clicks go through ClickHandler to the functions given at
 * construction.
 */
package app.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.ContextColors
import app.common.Ordinals
import app.databinding.ProviderCardBinding
import app.functions.Task
import app.model.ProviderItem
import app.core.VehicleType
import app.providers.ProviderHandler
import app.proxy.CountryHeader
import app.proxy.FooterItem
import app.proxy.ListItem
import app.proxy.Node
import app.proxy.NodeEntry
import app.proxy.NodeRepository
import app.proxy.SectionHeader
import app.ui.group.ProviderClick
import app.ui.group.ProviderViewHolder
import com.github.kr328.clash.advanced.ProvidersActivity
import com.github.kr328.clash.core.model.Provider
import io.crashreport.ActionClickListener
import java.util.Locale

class ProviderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 0 means the node list and 1 means provider cards; the value is fixed by which constructor
     * ran.
     */
    val mode: Int
    /**
     * In mode 0 this is the function that receives a clicked node's entry. In mode 1 it is the
     * ProvidersActivity used as the inflation context.
     */
    val owner: Any
    /**
     * In mode 0 this is the function that receives a clicked country header's code.
     */
    val callback: Function<*>
    /**
     * In mode 0 this is the action run when the footer is clicked. In mode 1 it is one
     * ProviderHandler, created per adapter and shared by every card binding.
     */
    val handler: Any
    /**
     * Holds ListItem values in mode 0 and ProviderItem values in mode 1. Each bind casts to that
     * type, so a wrong element throws when its row is shown.
     */
    @JvmField val items: ArrayList<Any?>

    override fun getItemCount(): Int {
        when (this.mode) {
            0 -> {
                return this.items.size
            }
            else -> {
                return this.items.size
            }
        }
    }

    /**
     * The id is the hashCode of the same cache key ItemDiffCallback compares, widened to Long. It
     * therefore stays the same across rebinds and list refreshes as long as the key does.
     */
    override fun getItemId(position: Int): Long {
        when (this.mode) {
            0 -> {
                return NodeRepository.toCacheKey(this.items.get(position) as ListItem).hashCode().toLong()
            }
            else -> {
                return super.getItemId(position)
            }
        }
    }

    /**
     * Returns 0 for a section header, 1 for a country header, 2 for a node and 3 for anything
     * else, such as the footer. Mode 1 uses RecyclerView's default type, so every card shares one
     * holder kind.
     */
    override fun getItemViewType(position: Int): Int {
        when (this.mode) {
            0 -> {
                val item = this.items.get(position) as ListItem
                return when (item) {
                    is SectionHeader -> 0
                    is CountryHeader -> 1
                    is Node -> 2
                    else -> 3
                }
            }
            else -> {
                return super.getItemViewType(position)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.mode) {
            0 -> {
                val item = this.items.get(position) as ListItem
                when (item) {
                    is SectionHeader -> {
                        val headerHolder = holder as HeaderViewHolder
                        headerHolder.titleView.setText(item.title)
                        val subtitleView = headerHolder.subtitleView
                        val subtitle = item.subtitle
                        // A null or empty subtitle is set to GONE, so the line takes no space.
                        if (!subtitle.isNullOrEmpty()) {
                            subtitleView.setVisibility(View.VISIBLE)
                            subtitleView.setText(subtitle)
                        } else {
                            subtitleView.setVisibility(View.GONE)
                        }
                    }
                    is CountryHeader -> {
                        val headerHolder = holder as TrialViewHolder
                        val countryCode = item.countryCode
                        // Regional indicator flag for a two-letter code, white flag otherwise
                        var flag = "\ud83c\udff3\ufe0f"
                        // Example: 'de' is uppercased to 'DE', both letters pass the A–Z check,
                        // and each is shifted by 127397 into a flag pair. 'd1' or 'deu' keep the
                        // white flag.
                        if (countryCode.length == 2) {
                            val upper = countryCode.uppercase(Locale.ROOT)
                            val first = upper[0]
                            if (('A' <= first) && (first <= 'Z')) {
                                val second = upper[1]
                                if (('A' <= second) && (second <= 'Z')) {
                                    flag = String(Character.toChars(first.code + 127397)) +
                                        String(Character.toChars(second.code + 127397))
                                }
                            }
                        }
                        headerHolder.primaryText.text = flag
                        headerHolder.secondaryText.text = item.name
                        val nodeCount = item.nodeCount
                        val bestLatency = item.bestLatencyMs
                        val countView = headerHolder.tertiaryText
                        // With a best latency, the count and latency fill a format resource.
                        // Without one, only the count is shown with a fixed suffix.
                        countView.text = if (bestLatency != null) {
                            countView.context.getString(2131756469, nodeCount, bestLatency)
                        } else {
                            "$nodeCount \u4e2a"
                        }
                        // The marker only reflects item.collapsed. This adapter never changes that
                        // flag itself.
                        headerHolder.extraText.text = if (item.collapsed) "\u25b8" else "\u25be"
                        // The click passes just the country code to callback through ClickHandler
                        // action 0.
                        headerHolder.itemView.setOnClickListener(ClickHandler(this.callback, 0, item))
                    }
                    is Node -> {
                        val nodeHolder = holder as NodeViewHolder
                        val entry: NodeEntry = item.entry
                        val itemView = nodeHolder.itemView
                        val context = itemView.context
                        nodeHolder.primaryText.text = entry.displayName
                        val subtitle = entry.subtitle
                        // A blank subtitle, meaning empty or whitespace only, shows a fallback
                        // string instead.
                        nodeHolder.secondaryText.text = if (subtitle.isBlank()) context.getString(2131755649) else subtitle

                        val tierView = nodeHolder.tertiaryText
                        // Only the tiers "trial" and "free" get a badge, each with its own text,
                        // background and colour. These are matched case-sensitively, and any other
                        // tier hides the badge.
                        val tierStyle = when (entry.tier) {
                            "trial" -> Triple(2131756475, 2131230881, 2131100352)
                            "free" -> Triple(2131756474, 2131230877, 2131100335)
                            else -> null
                        }
                        if (tierStyle == null) {
                            tierView.setVisibility(View.GONE)
                        } else {
                            val (text, background, color) = tierStyle
                            tierView.setVisibility(View.VISIBLE)
                            tierView.setText(text)
                            tierView.setBackgroundResource(background)
                            tierView.setTextColor(ContextColors.getColor(itemView.context, color))
                        }

                        val tags = entry.features
                        val tagScroll = nodeHolder.scrollView
                        val tagGroup = nodeHolder.scrollContent
                        // Child views are hidden, not removed, so a later bind of this recycled
                        // row can reuse them.
                        if (tags.isEmpty()) {
                            tagScroll.setVisibility(View.GONE)
                            for (i in 0 until tagGroup.childCount) {
                                tagGroup.getChildAt(i).setVisibility(View.GONE)
                            }
                        } else {
                            tagScroll.setVisibility(View.VISIBLE)
                            // A recycled row may still be scrolled from its last use, so the
                            // position is reset to show the first tag.
                            tagScroll.scrollTo(0, 0)
                            for (i in 0 until tags.size) {
                                // Reuse existing tag views, create missing ones
                                var tagView = tagGroup.getChildAt(i) as? TextView
                                // A missing child is created once, with the holder's accent colour
                                // and dp paddings and margin, and it stays in the group for later
                                // binds.
                                if (tagView == null) {
                                    tagView = TextView(context)
                                    tagView.textSize = 10.0f
                                    tagView.setTextColor(nodeHolder.accentColor)
                                    tagView.setBackgroundResource(2131230876)
                                    val horizontal = nodeHolder.dp8
                                    val vertical = nodeHolder.dp1
                                    tagView.setPadding(horizontal, vertical, horizontal, vertical)
                                    val params = LinearLayout.LayoutParams(-2, -2)
                                    params.marginEnd = nodeHolder.dp4
                                    tagView.layoutParams = params
                                    tagGroup.addView(tagView)
                                }
                                tagView.setVisibility(View.VISIBLE)
                                // Each feature is cast to String, so a non-string value throws
                                // ClassCastException.
                                val tag = tags[i] as String
                                // Known features are matched case-insensitively and replaced by
                                // localized labels. Any other value is shown exactly as given.
                                val label = when (tag.lowercase(Locale.ROOT)) {
                                    "streaming" -> context.getString(2131756464)
                                    "p2p" -> context.getString(2131756463)
                                    "ipv6" -> context.getString(2131756460)
                                    "obfuscated" -> context.getString(2131756462)
                                    "double_hop" -> context.getString(2131756459)
                                    "low_latency" -> context.getString(2131756461)
                                    else -> tag
                                }
                                tagView.text = label
                            }
                            // Example: a row last bound with 4 tags and now bound with 2 hides
                            // children 2 and 3, keeping them for reuse.
                            for (i in tags.size until tagGroup.childCount) {
                                tagGroup.getChildAt(i).setVisibility(View.GONE)
                            }
                        }

                        val load = entry.loadStatus
                        val loadView = nodeHolder.extraView
                        // Only "high" and "full" show the load indicator, each with its own
                        // background. Any other value, null included, hides it.
                        if (load == "high") {
                            loadView.setVisibility(View.VISIBLE)
                            loadView.setBackgroundResource(2131230873)
                        } else if (load == "full") {
                            loadView.setVisibility(View.VISIBLE)
                            loadView.setBackgroundResource(2131230872)
                        } else {
                            loadView.setVisibility(View.GONE)
                        }

                        val statusContext = itemView.context
                        // Each delay state ordinal picks nine values that are passed together to
                        // bind. An ordinal above 4 throws NoWhenBranchMatchedException.
                        when (Ordinals.ordinal(entry.delayState)) {
                            0 -> {
                                nodeHolder.bind(
                                    2131231041, 2131100330, 2131230901, 2131231108,
                                    statusContext.getString(2131756237), 2131100332,
                                    statusContext.getString(2131756230), 2131230893, 2131100332
                                )
                            }
                            1 -> {
                                val latency = entry.delayMs
                                // Without a delay value, this branch shows the same text as branch
                                // 0 but a different second string.
                                val text = latency?.let { statusContext.getString(2131755610, it) }
                                    ?: statusContext.getString(2131756237)
                                nodeHolder.bind(
                                    2131231041, 2131100330, 2131230901, 2131231108, text, 2131100332,
                                    statusContext.getString(2131756228), 2131230893, 2131100332
                                )
                            }
                            2 -> {
                                nodeHolder.bind(
                                    2131231045, 2131100335, 2131230902, 2131231110,
                                    statusContext.getString(2131756238), 2131100335,
                                    statusContext.getString(2131756231), 2131230890, 2131100335
                                )
                            }
                            3 -> {
                                val latency = entry.delayMs
                                // When delayMs is null, nothing is bound in this branch.
                                if (latency != null) {
                                    val text = statusContext.getString(2131755610, latency)
                                    // The thresholds are inclusive: 80 and 100 ms take the first
                                    // style, 150 and 200 ms the second, and 250 ms the third. The
                                    // chosen colour fills all three colour positions of bind.
                                    val style = if (latency <= 100) {
                                        Triple(2131230892, 2131100335, 2131231110)
                                    } else if (latency <= 200) {
                                        Triple(2131230894, 2131100341, 2131231107)
                                    } else {
                                        Triple(2131230895, 2131100323, 2131231109)
                                    }
                                    val (background, color, dot) = style
                                    nodeHolder.bind(
                                        2131231035, color, 2131230901, dot, text, color,
                                        statusContext.getString(2131756228), background, color
                                    )
                                }
                            }
                            4 -> {
                                nodeHolder.bind(
                                    2131231048, 2131100323, 2131230903, 2131231109,
                                    statusContext.getString(2131755613), 2131100323,
                                    statusContext.getString(2131756229), 2131230891, 2131100323
                                )
                            }
                            else -> throw NoWhenBranchMatchedException()
                        }

                        val reachability = entry.lockState
                        val pendingView = nodeHolder.pendingView
                        val reachabilityIcon = nodeHolder.trailingIconView
                        // Ordinal 0 shows the pending view in place of the icon. Ordinals 1 and 2
                        // show the tinted icon instead, and any other ordinal throws.
                        when (Ordinals.ordinal(reachability)) {
                            0 -> {
                                reachabilityIcon.setVisibility(View.GONE)
                                pendingView.setVisibility(View.VISIBLE)
                            }
                            1, 2 -> {
                                pendingView.setVisibility(View.GONE)
                                reachabilityIcon.setVisibility(View.VISIBLE)
                                val tint = if (reachability == 3) 2131100332 else 2131100340
                                reachabilityIcon.setImageTintList(
                                    ColorStateList.valueOf(ContextColors.getColor(itemView.context, tint))
                                )
                            }
                            else -> throw NoWhenBranchMatchedException()
                        }
                        // Node clicks hand the entry to owner through ClickHandler action 1.
                        itemView.setOnClickListener(ClickHandler(this.owner, 1, entry))
                    }
                    is FooterItem -> {
                        val footerHolder = holder as EmptyViewHolder
                        // Footer clicks run handler, wrapped in a Task and given to
                        // ActionClickListener.
                        footerHolder.itemView.setOnClickListener(ActionClickListener(Task(this.handler as () -> Unit), 2))
                    }
                }
            }
            else -> {
                val providerHolder = holder as ProviderViewHolder
                val item = this.items.get(position) as ProviderItem
                providerHolder.binding.setProvider(item.provider)
                providerHolder.binding.setState(item)
                // Inline providers get no clickable area, arrow or progress bar. All other
                // providers show the clickable layout and arrow and receive a ProviderClick.
                if (item.provider.vehicleType == VehicleType.Inline) {
                    providerHolder.binding.clickableLayout.setVisibility(View.GONE)
                    providerHolder.binding.arrowIcon.setVisibility(View.GONE)
                    providerHolder.binding.progressBar.setVisibility(View.GONE)
                } else {
                    providerHolder.binding.clickableLayout.setVisibility(View.VISIBLE)
                    providerHolder.binding.arrowIcon.setVisibility(View.VISIBLE)
                    // The position given to ProviderClick is the one at bind time; it is stored,
                    // not looked up again on click.
                    providerHolder.binding.setClickHandler(ProviderClick(item, this, position))
                }
            }
        }
    }

    /**
     * Types 0, 1 and 3 get their own layouts. Type 2, and any value not listed, falls through to
     * the node layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.mode) {
            0 -> {
                val inflater = LayoutInflater.from(parent.context)
                when (viewType) {
                    0 -> {
                        return HeaderViewHolder(inflater.inflate(2131492982, parent, false))
                    }
                    1 -> {
                        return TrialViewHolder(inflater.inflate(2131492980, parent, false))
                    }
                    3 -> {
                        return EmptyViewHolder(inflater.inflate(2131492981, parent, false))
                    }
                }
                return NodeViewHolder(inflater.inflate(2131492983, parent, false))
            }
            else -> {
                // Inflates from the activity held in owner rather than from parent.context.
                val inflater = LayoutInflater.from(this.owner as ProvidersActivity)
                val binding = DataBindingUtil.inflate<ProviderCardBinding>(
                    inflater,
                    2131492924,
                    parent,
                    false,
                    null
                )
                // Each new card receives the one ProviderHandler held in handler, so every card of
                // this adapter shares it.
                binding.setUsage(this.handler as ProviderHandler)
                return ProviderViewHolder(binding)
            }
        }
    }

    /**
     * Mode 1: each provider becomes a ProviderItem paired with its updatedAt, in the given order.
     * The list is presized to the provider count.
     */
    constructor(activity: ProvidersActivity, providers: List<Provider>, callback: Function<*>) : super() {
        this.mode = 1
        this.owner = activity
        this.callback = callback
        this.handler = ProviderHandler()
        val list = ArrayList<Any?>(providers.size)
        for (provider in providers) {
            list.add(ProviderItem(provider, provider.updatedAt))
        }
        this.items = list
    }

    /**
     * Mode 0: the list starts empty, and stable ids are turned on for the cache-key ids.
     */
    constructor(owner: (NodeEntry) -> Unit, callback: (String) -> Unit, handler: () -> Unit) : super() {
        this.mode = 0
        this.owner = owner
        this.callback = callback
        this.handler = handler
        this.items = ArrayList()
        // RecyclerView refuses to change stable ids once observers are registered. A freshly built
        // adapter has none, which is why setHasStableIds is called here in the constructor.
        if (this.hasObservers()) {
            throw IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.")
        }
        this.setHasStableIds(true)
    }
}

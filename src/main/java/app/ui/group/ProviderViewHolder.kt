/*
 * Row holder whose item view is the provider card binding's root.
 */
package app.ui.group

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProviderCardBinding

class ProviderViewHolder(val binding: ProviderCardBinding) : RecyclerView.ViewHolder(binding.root)

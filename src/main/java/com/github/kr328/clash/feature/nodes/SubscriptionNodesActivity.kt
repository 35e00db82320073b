package com.github.kr328.clash.feature.nodes

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.kr328.clash.R

/**
 * A node of the subscription that the account may use: shows it and, on "use", returns it as
 * selected_proxy to the screen that asked for the node list.
 */
class SubscriptionNodesActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_NODE_SERVER = "node_server"
        const val EXTRA_NODE_NAME = "node_name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_nodes)
        val server = intent.getStringExtra(EXTRA_NODE_SERVER).orEmpty()
        findViewById<TextView>(R.id.subscription_node_name).text = intent.getStringExtra(EXTRA_NODE_NAME) ?: server
        findViewById<TextView>(R.id.subscription_node_server).text = server
        findViewById<TextView>(R.id.subscription_node_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.subscription_node_use).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("selected_proxy", server))
            finish()
        }
    }
}

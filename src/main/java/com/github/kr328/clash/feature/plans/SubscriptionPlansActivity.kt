package com.github.kr328.clash.feature.plans

/**
 * The upsell target of the node list is the plans screen.
 */
typealias SubscriptionPlansActivity = com.github.kr328.clash.feature.vip.VipPlansActivity

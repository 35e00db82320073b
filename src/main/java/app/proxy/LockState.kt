package app.proxy

/**
 * Whether a node may be picked, as an unboxed enum: 1 USABLE, 2 UPGRADE (a plan is needed),
 * 3 TRIAL (a trial node); ReflectHelper.lockStateName gives the names.
 */
typealias LockState = Int

/**
 * The latency display state of a node, as an unboxed enum (NodeRepository.speedTestLevel): 1 not
 * measured, 2 measured, 3 test running, 4 measured by the test, 5 failed in the test.
 */
typealias DelayState = Int

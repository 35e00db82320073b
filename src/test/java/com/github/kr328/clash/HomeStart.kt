package com.github.kr328.clash

import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): MainApplication and MainActivity under Robolectric, with the panel and core
 * stand-ins; prints the texts of the home screen and writes the window to target/home.png.
 * Run: mvn -B -q test -Dtest=HomeStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class HomeStart {
    @Before
    fun host() = HomeHost.startPanel()

    @After
    fun end() = HomeHost.stopPanel()

    @Test
    fun start() {
        HomeHost.bindRemoteService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        HomeHost.settle { activity.design != null && HomeHost.texts(activity.window.decorView).isNotEmpty() }
        HomeHost.texts(activity.window.decorView).forEach(::println)
        val png = File("target/home.png")
        HomeHost.png(activity, png)
        println("window: ${png.absolutePath}")
    }
}

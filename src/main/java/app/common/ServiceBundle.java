/*
 * Copies six components out of a ComponentBuilder into final fields, casting each to its declared
 * type. A builder field holding some other type throws ClassCastException here, while a null
 * passes the cast and stays null.
 */
package app.common;

import app.builder.ComponentBuilder;

public final class ServiceBundle {
    public final ConnectionType service;
    public final SettingsType client;
    public final CacheType config;
    public final DispatcherType listener;
    public final ExecutorType callbacks;
    public final ListenerType registry;

    public ServiceBundle(ComponentBuilder componentBuilder) {
        this.service = (ConnectionType) componentBuilder.service;
        this.client = (SettingsType) componentBuilder.client;
        this.config = (CacheType) componentBuilder.config;
        this.listener = (DispatcherType) componentBuilder.listener;
        this.callbacks = (ExecutorType) componentBuilder.callbacks;
        this.registry = (ListenerType) componentBuilder.registry;
    }
}

/*
 * getInstance creates one shared AppInitializer with double-checked locking. discoverComponents
 * scans a metadata Bundle for keys whose value matches a string resource, loads those classes and
 * keeps only Initializer subclasses. It then hands each kept class to initializeComponent, which
 * works depth first: dependencies are created before the class itself, and a set of classes in
 * progress catches cycles. Every result is stored in initializedComponents, which later lookups
 * return.
 */
package startup;

import android.content.Context;
import android.os.Bundle;

import androidx.startup.Initializer;
import androidx.startup.StartupException;
import androidx.tracing.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Creates the Initializer classes listed in metadata. Each is created once, its
 * dependencies first, and each result is cached per class.
 */
public final class AppInitializer {
   /**
    * volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
    * sees a fully constructed object.
    */
   public static volatile AppInitializer instance;
   public static final Object instanceLock = new Object();
   public final Context appContext;
   /**
    * Initializer classes found by discoverComponents; entries are only ever added.
    */
   public final HashSet pendingComponents;
   /**
    * Maps each class to the object its create returned; it is checked before construction, so
    * create runs at most once per class.
    */
   public final HashMap initializedComponents;

   public AppInitializer(Context context) {
      // The application context is stored, and every create receives it.
      this.appContext = context.getApplicationContext();
      this.pendingComponents = new HashSet();
      this.initializedComponents = new HashMap();
   }

   public static AppInitializer getInstance(Context context) {
      if (instance == null) {
         synchronized (instanceLock) {
            // Checked again under the lock, so two threads that both saw null still construct only
            // one instance.
            if (instance == null) {
               instance = new AppInitializer(context);
            }
         }
      }
      return instance;
   }

   public final void discoverComponents(Bundle metadata) {
      String startupValue = this.appContext.getString(2131755055);
      // A null Bundle does nothing.
      if (metadata != null) {
         try {
            // One in-progress set is shared by every top-level initialization in this call; a
            // class leaves it when its create succeeds, so the set holds only the current
            // dependency chain.
            HashSet initializing = new HashSet();
            for (String key : metadata.keySet()) {
               if (startupValue.equals(metadata.getString(key, null))) {
                  // An unknown class name throws ClassNotFoundException, which becomes a
                  // StartupException; a class that is not an Initializer is skipped without error.
                  Class component = Class.forName(key);
                  if (Initializer.class.isAssignableFrom(component)) {
                     this.pendingComponents.add(component);
                  }
               }
            }

            // Includes classes added by earlier calls; those already initialized just return their
            // cached result.
            for (Class component : (HashSet<Class>) this.pendingComponents) {
               this.initializeComponent(component, initializing);
            }
         } catch (ClassNotFoundException e) {
            throw new StartupException(e);
         }
      }
   }

   public final Object initializeComponent(Class component, HashSet initializing) {
      boolean tracing = Trace.isEnabled();
      try {
         if (tracing) {
            Trace.beginSection(component.getSimpleName());
         }

         // Cycle trace: A depends on B and B depends on A. initializeComponent(A) adds A, then
         // calls itself for B, which adds B and calls itself for A. A is still in the set, so this
         // throws. B's catch wraps it in a StartupException, and A's catch wraps that again.
         if (initializing.contains(component)) {
            String message = "Cannot initialize " + component.getName() + ". Cycle detected.";
            throw new IllegalStateException(message);
         }

         Object result;
         if (!this.initializedComponents.containsKey(component)) {
            initializing.add(component);
            try {
               // Needs a no-argument constructor. A failure here, in a dependency, or a cycle
               // found deeper down is wrapped in StartupException by the catch below.
               Initializer initializer = (Initializer) component.getDeclaredConstructor(null).newInstance(null);
               List dependencies = initializer.dependencies();
               if (!dependencies.isEmpty()) {
                  for (Class dependency : (List<Class>) dependencies) {
                     // A dependency already in the cache is skipped; the result of the recursive
                     // call is not used here, because the call stores it in the cache itself.
                     if (!this.initializedComponents.containsKey(dependency)) {
                        this.initializeComponent(dependency, initializing);
                     }
                  }
               }

               // create runs only after every listed dependency has been created.
               result = initializer.create(this.appContext);
               // On failure the class stays in the in-progress set and nothing is cached, because
               // the exception leaves before these two lines.
               initializing.remove(component);
               this.initializedComponents.put(component, result);
            } catch (Throwable e) {
               throw new StartupException(e);
            }
         } else {
            // A cached class returns its stored object and create is not called again.
            result = this.initializedComponents.get(component);
         }

         return result;
      } finally {
         Trace.endSection();
      }
   }
}

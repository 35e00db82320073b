/*
 * A callback that removes one token from a LockedSet and ignores its argument.
 */
package app.profile;

import app.runner.LockedSet;

import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RemoveListenerAction implements Function1 {
    public final LockedSet set;
    public final ProfileToken listener;

    public RemoveListenerAction(LockedSet lockedSet, ProfileToken profileToken) {
        this.set = lockedSet;
        this.listener = profileToken;
    }

    @Override
    public final Object invoke(Object cause) {
        LockedSet lockedSet = this.set;
        ProfileToken profileToken = this.listener;
        // Locks on the set itself, so this removal can't overlap other code synchronized on the
        // same set. items is cast to LinkedHashSet, and removing a token that isn't there does
        // nothing.
        synchronized (lockedSet) {
            ((LinkedHashSet) lockedSet.items).remove(profileToken);
        }
        return Unit.INSTANCE;
    }
}

/*
 * Shows a profile's edit screen through a suspending main written as a resumable state machine,
 * whose frame object holds the activity, the UUID and the design across suspensions. main reads
 * the UUID, awaits queryProfile, builds the design and hands off to handleDesign. handleDesign
 * repeatedly receives a command and awaits handle until it returns true, then finishes. The label
 * field records where each method resumes: main uses 0 before the query, 1 after it and 2 after
 * handleDesign.
 */
package com.github.kr328.clash.advanced;

import app.background.BaseClashActivity;
import app.common.IntentExtras;
import app.events.ProfileCommand;
import app.events.ProfileEditViewModel;
import app.ui.PropertiesActivityContinuation;
import app.ui.PropertiesActivityContinuation2;

import com.github.kr328.clash.service.model.Profile;

import java.util.UUID;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * A profile's properties (the intent's UUID): name, URL and update interval edited, then saved
 * (committed through the profile manager) or the profile deleted. Its frames are
 * PropertiesActivityContinuation (main) and PropertiesActivityContinuation2 (handleDesign).
 */
public final class PropertiesActivity extends BaseClashActivity<ProfileEditViewModel> {
    @Override
    public final Object main(Continuation<? super Unit> completion) {
        PropertiesActivityContinuation frame;
        // A frame of this type with the sign bit set in its label is one this method created and
        // is now resuming. Clearing the bit restores the real label, and any other continuation
        // belongs to the caller and gets wrapped in a new frame.
        if (completion instanceof PropertiesActivityContinuation
                && (((PropertiesActivityContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (PropertiesActivityContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new PropertiesActivityContinuation(this, completion);
        }
        // When a callee returns this marker, the work will resume this frame later, so the method
        // hands the marker up to its own caller.
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Holds the value the frame was resumed with, or a failure; throwOnFailure rethrows the
        // failure.
        Object result = frame.result;
        switch (frame.label) {
            case 0: {
                ResultKt.throwOnFailure(result);
                String uuid = getIntent().getStringExtra(IntentExtras.EXTRA_UUID);
                // Without a UUID there is no profile to edit, so the screen closes at once.
                if (uuid == null) {
                    finish();
                    return Unit.INSTANCE;
                }
                frame.activity = this;
                // UUID.fromString throws on a malformed string, and nothing here catches it.
                frame.uuid = UUID.fromString(uuid);
                // The label is set before the call so that a suspended query resumes in case 1
                // with the profile as its result.
                frame.label = 1;
                result = PropertiesKt.queryProfile(frame.uuid, frame);
                if (result == suspended) {
                    return suspended;
                }
                // The query returned directly, so execution falls through to the same code that
                // case 1 reaches after a resume.
                break;
            }
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            case 2:
                ResultKt.throwOnFailure(result);
                // handleDesign has already finished the screen, so main just completes.
                return Unit.INSTANCE;
            default:
                // Any other label means the frame was resumed in a state this method never stored.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        PropertiesActivity activity = frame.activity;
        Profile profile = (Profile) result;
        // A null profile, for example one that no longer exists, closes the screen.
        if (profile == null) {
            activity.finish();
            return Unit.INSTANCE;
        }
        ProfileEditViewModel design = new ProfileEditViewModel(activity, activity, profile);
        activity.setContentDesign(design);
        frame.viewModel = design;
        // Set before the call so that a suspended handleDesign resumes in case 2 and main then
        // returns.
        frame.label = 2;
        if (handleDesign(activity, design, frame) == suspended) {
            return suspended;
        }
        return Unit.INSTANCE;
    }

    /**
     * Takes the design's commands one by one until one of them is done with the screen, which
     * then finishes.
     */
    public static Object handleDesign(PropertiesActivity activity, ProfileEditViewModel viewModel, Continuation<? super Unit> completion) {
        PropertiesActivityContinuation2 frame;
        if (completion instanceof PropertiesActivityContinuation2
                && (((PropertiesActivityContinuation2) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (PropertiesActivityContinuation2) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            // The new frame keeps the caller's continuation, so finishing here resumes main's
            // frame.
            frame = new PropertiesActivityContinuation2(activity, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object result = frame.result;
        for (;;) {
            switch (frame.label) {
                // The first entry stores the arguments in the frame, then drops out of the switch
                // to receive the first command.
                case 0:
                    ResultKt.throwOnFailure(result);
                    frame.activity = activity;
                    frame.viewModel = viewModel;
                    break;
                case 1:
                    ResultKt.throwOnFailure(result);
                    // Set before handle runs so its Boolean result is read in case 2, whether it
                    // arrives directly or through a resume.
                    frame.label = 2;
                    result = PropertiesKt.handle(frame.activity, frame.viewModel, (ProfileCommand) result, frame);
                    if (result == suspended) {
                        return suspended;
                    }
                    // Restarts the loop, so a result returned directly is read by case 2
                    // immediately.
                    continue;
                case 2:
                    ResultKt.throwOnFailure(result);
                    // True ends the screen. False, as after a failed save, drops out of the switch
                    // and waits for the next command.
                    if ((Boolean) result) {
                        frame.activity.finish();
                        return Unit.INSTANCE;
                    }
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            // Set before the receive so the command lands in case 1, whether it arrives directly
            // or through a resume.
            frame.label = 1;
            result = frame.viewModel.getRequests().receive(frame);
            if (result == suspended) {
                return suspended;
            }
        }
    }
}

/*
 * A coroutine body that deletes one document through the documents provider, using the content
 * resolver of the client's context. invoke makes a new copy bound to the given continuation and
 * runs it at once with Unit, so each launch has its own state. The boolean from deleteDocument is
 * returned as the coroutine's value.
 */
package app.profile;

import app.common.ResultUnwrapper;
import app.coroutine2.ArityContinuationImpl;
import kotlin.jvm.functions.Function2;
import app.provider.ProviderAuthorities;

import kotlinx.coroutines.CoroutineScope;

import android.net.Uri;
import android.provider.DocumentsContract;

import com.github.kr328.clash.advanced.FilesActivity;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class DeleteDocumentAction extends ArityContinuationImpl implements Function2<Object, Object, Object> {
    public final ProfileClient provider;
    public final String documentId;

    public DeleteDocumentAction(ProfileClient provider, String documentId, Continuation continuation) {
        // Arity 2 matches the two Function2 arguments, the scope and the continuation.
        super(2, continuation);
        this.provider = provider;
        this.documentId = documentId;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DeleteDocumentAction(this.provider, this.documentId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DeleteDocumentAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // A failure held in the resumed result is thrown here, before anything is deleted.
            ResultUnwrapper.throwOnFailure(result);
            String id = this.documentId;
            ProfileClient profileClient = this.provider;
            Uri documentUri = DocumentsContract.buildDocumentUri(ProviderAuthorities.DOCUMENTS, id);
            // The context must be a FilesActivity, or the cast throws ClassCastException.
            return DocumentsContract.deleteDocument(((FilesActivity) profileClient.context).getContentResolver(), documentUri);
        } catch (Throwable thrown) {
            // Checked exceptions from deleteDocument, such as FileNotFoundException, pass through
            // unchanged instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the throwable is thrown as it is. The method never
        // returns; its return type only lets callers write throw.
        throw (T) thrown;
    }
}

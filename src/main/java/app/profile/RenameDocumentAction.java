/*
 * A coroutine body that renames one document through the documents provider, using the content
 * resolver of the client's context. invoke makes a new copy bound to the given continuation and
 * runs it at once with Unit, so each launch has its own state. The Uri that renameDocument
 * returns, which can be null, is the coroutine's value.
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

public final class RenameDocumentAction extends ArityContinuationImpl implements Function2<Object, Object, Object> {
    public final ProfileClient provider;
    public final String documentId;
    public final String newName;

    public RenameDocumentAction(ProfileClient profileClient, String documentId, String newName, Continuation continuation) {
        // Arity 2 matches the two Function2 arguments, the scope and the continuation.
        super(2, continuation);
        this.provider = profileClient;
        this.documentId = documentId;
        this.newName = newName;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RenameDocumentAction(this.provider, this.documentId, this.newName, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RenameDocumentAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // A failure held in the resumed result is thrown here, before any rename is tried.
            ResultUnwrapper.throwOnFailure(result);
            String id = this.documentId;
            ProfileClient profileClient = this.provider;
            Uri documentUri = DocumentsContract.buildDocumentUri(ProviderAuthorities.DOCUMENTS, id);
            // The context must be a FilesActivity, or the cast throws ClassCastException; newName
            // becomes the document's display name.
            return DocumentsContract.renameDocument(((FilesActivity) profileClient.context).getContentResolver(), documentUri, this.newName);
        } catch (Throwable thrown) {
            // Checked exceptions from renameDocument, such as FileNotFoundException, pass through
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

package app.profile;

import app.common.ResultUnwrapper;
import app.coroutine2.ArityContinuationImpl;
import app.function.Function2Contract;
import app.provider.ProviderAuthorities;

import I4.x_2;

import android.net.Uri;
import android.provider.DocumentsContract;

import com.github.kr328.clash.advanced.FilesActivity;

import kotlin.Unit;

import app.context.d_2;

/**
 * Coroutine step that deletes one document through the documents provider. create gives a fresh
 * copy for each run.
 */
public final class DeleteDocumentAction extends ArityContinuationImpl implements Function2Contract {
    public final ProfileClient provider;
    public final String documentId;

    public DeleteDocumentAction(ProfileClient provider, String documentId, d_2 continuation) {
        super(2, continuation);
        this.provider = provider;
        this.documentId = documentId;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new DeleteDocumentAction(this.provider, this.documentId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope argument is only cast. The body starts with Unit as its resumed result.
        return ((DeleteDocumentAction) create((x_2) scope, (d_2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // A failed resumed result is rethrown before anything is deleted.
            ResultUnwrapper.throwOnFailure(result);
            String id = this.documentId;
            ProfileClient profileClient = this.provider;
            Uri documentUri = DocumentsContract.buildDocumentUri(ProviderAuthorities.DOCUMENTS, id);
            // The client's context must be a FilesActivity, or a ClassCastException follows.
            return DocumentsContract.deleteDocument(((FilesActivity) profileClient.context).getContentResolver(), documentUri);
        } catch (Throwable thrown) {
            // Checked exceptions such as FileNotFoundException escape without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package app.api;

/**
 * Resuming re-enters fetchInvoiceDetail with this object. The sign bit of label is set first.
 */
public final class FetchInvoiceDetailContinuation extends s4.c_2 {
    public int label;
    public Object result;
    public final UserRepository service;

    public FetchInvoiceDetailContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchInvoiceDetail = this.service.fetchInvoiceDetail(0, null, this);
        // The suspension marker passes through as is. Any other result is wrapped.
        return fetchInvoiceDetail == r4.a_2.COROUTINE_SUSPENDED ? fetchInvoiceDetail : new m4.f_2(fetchInvoiceDetail);
    }
}

package androidx.databinding;

/** DataBindingUtil loads this class by name; the data-binding compiler normally generates it. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new AppDataBinderMapper());
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}

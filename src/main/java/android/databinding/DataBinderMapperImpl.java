package android.databinding;

/** The mapper that DataBindingUtil loads, as the data-binding build generates it: it hands on to the app's own. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.taltenor.DataBinderMapperImpl());
    }
}

/*
 * Gives the shared request options a fluent form. Builder overrides each setter to call the
 * inherited one and then return itself, typed as Builder, so calls can be chained. The set*
 * aliases forward to the with* or set methods. build returns the same object, so the builder and
 * the options are one instance.
 */
package unnamed;

import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.torvara.library.widget.RequestStartListener;

/**
 * The request options, ApiClient.RequestOptions, under the name the screens import. Builder is
 * the same options whose setters return the Builder, so `new RequestOptions.Builder()...build()`
 * gives options that every API client takes.
 */
public class RequestOptions extends ApiClient.RequestOptions {

    /**
     * Because Builder extends RequestOptions, a Builder can be passed wherever options are taken.
     */
    public static class Builder extends RequestOptions {

        @Override
        public Builder withLoadingLayouts(DxlBaseLoadingLayout... layoutList) {
            // super stores the value, and returning this keeps the chain typed as Builder.
            super.withLoadingLayouts(layoutList);
            return this;
        }

        public Builder setLoadingLayouts(DxlBaseLoadingLayout... layoutList) {
            // Another name for withLoadingLayouts.
            return withLoadingLayouts(layoutList);
        }

        @Override
        public Builder withStartListener(RequestStartListener startListener) {
            super.withStartListener(startListener);
            return this;
        }

        public Builder setLoadingController(RequestStartListener startListener) {
            return withStartListener(startListener);
        }

        @Override
        public Builder withCacheOverride(boolean override) {
            super.withCacheOverride(override);
            return this;
        }

        @Override
        public Builder enableCache() {
            super.enableCache();
            return this;
        }

        @Override
        public Builder setCacheOnly(boolean cacheOnly) {
            super.setCacheOnly(cacheOnly);
            return this;
        }

        @Override
        public Builder setShowLoading(boolean showLoading) {
            super.setShowLoading(showLoading);
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            // Progress and loading share one flag; the last call of either wins.
            return setShowLoading(showProgress);
        }

        @Override
        public Builder build() {
            // No copy is made, so setters called after build still change the options already
            // built.
            return this;
        }
    }
}

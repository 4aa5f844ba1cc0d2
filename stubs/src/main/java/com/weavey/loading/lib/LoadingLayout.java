// Stand-in for weavey's LoadingLayout (not served by a registry; see README): the global
// configuration chain the app sets up at start. It keeps the texts, images, colours and sizes
// that loading/empty/error states of a LoadingLayout show.
package com.weavey.loading.lib;

public final class LoadingLayout {
    private static final Config config = new Config();

    private LoadingLayout() {
    }

    public static Config getConfig() {
        return config;
    }

    public static final class Config {
        String errorText, emptyText, noNetworkText, reloadButtonText;
        int errorImage, noNetworkImage, tipTextColor, tipTextSize;
        int reloadButtonTextSize, reloadButtonTextColor, reloadButtonWidth, reloadButtonHeight;

        public Config setErrorText(String text) { errorText = text; return this; }

        public Config setEmptyText(String text) { emptyText = text; return this; }

        public Config setNoNetworkText(String text) { noNetworkText = text; return this; }

        public Config setErrorImage(int id) { errorImage = id; return this; }

        public Config setNoNetworkImage(int id) { noNetworkImage = id; return this; }

        public Config setAllTipTextColor(int color) { tipTextColor = color; return this; }

        public Config setAllTipTextSize(int size) { tipTextSize = size; return this; }

        public Config setReloadButtonText(String text) { reloadButtonText = text; return this; }

        public Config setReloadButtonTextSize(int size) { reloadButtonTextSize = size; return this; }

        public Config setReloadButtonTextColor(int color) { reloadButtonTextColor = color; return this; }

        public Config setReloadButtonWidthAndHeight(int width, int height) {
            reloadButtonWidth = width;
            reloadButtonHeight = height;
            return this;
        }
    }
}

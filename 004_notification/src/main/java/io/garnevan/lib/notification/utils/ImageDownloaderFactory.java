package io.garnevan.lib.notification.utils;

import android.content.Context;

import dagger.internal.Factory;

import io.garnevan.lib.utils.HttpUtils;

import javax.inject.Provider;

/**
 * Builds a new ImageDownloader from the context and the HTTP helper on every get().
 */
public final class ImageDownloaderFactory implements Factory<ImageDownloader> {
  private final Provider<Context> context;

  private final Provider<HttpUtils> httpUtils;

  /**
   * Private; instances come only from create.
   */
  private ImageDownloaderFactory(Provider<Context> context, Provider<HttpUtils> httpUtils) {
    this.context = context;
    this.httpUtils = httpUtils;
  }

  @Override
  public ImageDownloader get() {
    // Both providers are asked again on each get(), and each call builds a new ImageDownloader
    // from what they hand out then.
    return new ImageDownloader(context.get(), httpUtils.get());  }

  public static ImageDownloaderFactory create(Provider<Context> context,
      Provider<HttpUtils> httpUtils) {
    return new ImageDownloaderFactory(context, httpUtils);
  }
}

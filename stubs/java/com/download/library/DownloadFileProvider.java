// Stand-in: replaces com.download.library.DownloadFileProvider (the downloader of AgentWeb):
// androidx's FileProvider under its own name, so it can be declared beside the app's own one;
// it gives viewers the downloaded files (authority <package>.DownloadFileProvider).
package com.download.library;

import androidx.core.content.FileProvider;

public class DownloadFileProvider extends FileProvider {
}

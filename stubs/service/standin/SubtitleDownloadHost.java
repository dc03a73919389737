package standin;

import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The dl.opensubtitles.org handler of the stand-in web service for tests (see
 * {@link StandInService}): serves the download links that {@link OpenSubtitlesHost} names,
 * {@code <lang>/download/src-api/sub/<id>} as a zip holding the subtitle's SRT file and
 * {@code <lang>/download/src-api/filead/<id>.gz} as the gzipped SRT, built from the catalog's
 * subtitles section.
 */
final class SubtitleDownloadHost implements StandInService.Host {

    private final Titles titles;

    SubtitleDownloadHost(Titles titles) {
        this.titles = titles;
    }

    @Override
    public Web.Reply handle(Web.Request req) {
        List<String> path = req.path();
        if (!req.method().equals("GET") || path.size() != 5 || !path.subList(1, 3).equals(List.of("download", "src-api"))) {
            return Web.error(404, "not found");
        }
        boolean zip = path.get(3).equals("sub");
        String id = zip ? path.get(4) : path.get(4).replaceFirst("\\.gz$", "");
        JsonObject subtitle = OpenSubtitlesHost.subtitle(titles, id);
        if (subtitle == null || !(zip || path.get(3).equals("filead"))) {
            return Web.error(404, "not found");
        }
        byte[] srt = OpenSubtitlesHost.srt(subtitle);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (zip) {
                try (ZipOutputStream archive = new ZipOutputStream(out)) {
                    archive.putNextEntry(new ZipEntry(subtitle.get("file").getAsString()));
                    archive.write(srt);
                    archive.closeEntry();
                }
                return Web.bytes("application/zip", out.toByteArray());
            }
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(srt);
            }
            return Web.bytes("application/x-gzip", out.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

package standin;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The subtitle-upload handler of the stand-in web service for tests (see
 * {@link StandInService}), the service whose host the code does not name: a multipart
 * {@code POST file} with the fields partner_code, request_time, file_name, file_hash and a file
 * part named "file" stores the file and answers {status: true, data: {file_url, ...}};
 * {@code GET files/<n>/<file name>} serves a stored file back. Missing fields answer
 * {status: false, message}.
 */
final class UploadHost implements StandInService.Host {

    /** One stored upload. */
    private record Stored(String name, String contentType, byte[] data) {
    }

    private final List<Stored> files = new ArrayList<>();

    @Override
    public Web.Reply handle(Web.Request req) {
        List<String> path = req.path();
        if (req.method().equals("POST") && path.equals(List.of("file"))) {
            return upload(req);
        }
        if (req.method().equals("GET") && path.size() == 3 && path.get(0).equals("files")) {
            int index;
            try {
                index = Integer.parseInt(path.get(1)) - 1;
            } catch (NumberFormatException e) {
                index = -1;
            }
            if (index >= 0 && index < files.size() && files.get(index).name().equals(path.get(2))) {
                Stored file = files.get(index);
                return Web.bytes(file.contentType(), file.data());
            }
        }
        return Web.error(404, "not found");
    }

    private Web.Reply upload(Web.Request req) {
        var parts = Web.multipart(req);
        for (String field : new String[] {"partner_code", "request_time", "file_name", "file_hash", "file"}) {
            if (!parts.containsKey(field) || parts.get(field).data().length == 0) {
                return failure("missing " + field);
            }
        }
        String name = parts.get("file_name").text().trim().replaceAll("[^A-Za-z0-9._-]", "_");
        Web.Part file = parts.get("file");
        files.add(new Stored(name, name.endsWith(".vtt") ? "text/vtt; charset=utf-8"
                : file.contentType().isEmpty() ? "application/octet-stream" : file.contentType(), file.data()));
        JsonObject data = new JsonObject();
        data.addProperty("file_url", "http://" + req.header("Host") + "/upload/files/" + files.size() + "/" + name);
        data.addProperty("file_name", name);
        data.addProperty("file_hash", parts.get("file_hash").text());
        data.addProperty("size", file.data().length);
        JsonObject body = new JsonObject();
        body.addProperty("status", true);
        body.add("data", data);
        return Web.ok(body);
    }

    private static Web.Reply failure(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", false);
        body.addProperty("message", message);
        return Web.ok(body);
    }
}

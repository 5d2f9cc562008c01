/*
 * Stand-in for the app's server (the REST API behind ApiService, base AppConstants.BASE_URL), which
 * can't be had here. Own code written from the app's calls: an in-memory server that answers every
 * endpoint the app calls from its state, loaded from seed.json (patients, doctors, specialities,
 * clinics, free slots, appointments, records, documents). All paths are POST under /api/MobileAPI/;
 * stored uploads are served by GET under /files/. Point the app at it with the JVM property
 * galrizo.baseUrl = the URL that start() returns. Alone: run main (port argument, default 8090).
 */
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StubServer(seed: File = File("stubs/server/seed.json")) {

    private val clinic = Clinic(seed.readText())
    private var http: HttpServer? = null
    private var pool: ExecutorService? = null

    /** Starts on loopback (0 = a free port) and returns the base URL the app is to use. */
    fun start(port: Int = 0): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        pool = Executors.newFixedThreadPool(4)
        server.executor = pool
        server.start()
        http = server
        val root = "http://127.0.0.1:${server.address.port}"
        clinic.root = root
        return "$root$API"
    }

    fun stop() {
        http?.stop(0)
        pool?.shutdownNow()
        http = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        try {
            if (exchange.requestMethod == "GET" && path.startsWith(FILES)) {
                val name = URLDecoder.decode(path.removePrefix(FILES), "UTF-8")
                val file = clinic.file(name) ?: return send(exchange, 404, "text/plain", "Not found".toByteArray())
                return send(exchange, 200, file.contentType, file.bytes)
            }
            if (exchange.requestMethod != "POST" || !path.startsWith(API)) {
                return send(exchange, 404, "text/plain", "Not found".toByteArray())
            }
            val reply = clinic.call(path.removePrefix(API), readRequest(exchange))
                ?: return send(exchange, 404, "text/plain", "Not found".toByteArray())
            send(exchange, 200, "application/json; charset=utf-8", Clinic.gson.toJson(reply).toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            send(exchange, 500, "text/plain", e.toString().toByteArray())
        }
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /** The body as fields (JSON, or the text parts of a multipart form) plus an uploaded file, if any. */
    private fun readRequest(exchange: HttpExchange): Request {
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        if (type.startsWith("multipart/", ignoreCase = true)) return readMultipart(body, type)
        val fields = HashMap<String, String>()
        val text = String(body, Charsets.UTF_8).trim()
        val json = if (text.isEmpty()) JsonObject() else JsonParser.parseString(text)
        // the top-level values by name
        if (json.isJsonObject) json.asJsonObject.entrySet().forEach { (key, value) -> if (value.isJsonPrimitive) fields[key] = value.asString }
        return Request(fields, null, json)
    }

    /** Splits the body at the boundary; each part is a text field or the one file. */
    private fun readMultipart(body: ByteArray, type: String): Request {
        val boundary = "--" + type.substringAfter("boundary=").substringBefore(';').trim('"', ' ')
        val fields = HashMap<String, String>()
        var upload: Upload? = null
        // ISO-8859-1 maps every byte to one char, so file bytes survive the split unchanged
        for (part in String(body, Charsets.ISO_8859_1).split(boundary)) {
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val headers = part.substring(0, headerEnd)
            val content = part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: continue
            val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
            val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            if (fileName == null) {
                fields[name] = String(content, Charsets.UTF_8)
            } else {
                val contentType = headers.lines().firstOrNull { it.startsWith("Content-Type", true) }
                    ?.substringAfter(':')?.trim() ?: "application/octet-stream"
                upload = Upload(fileName, contentType, content)
            }
        }
        return Request(fields, upload, JsonObject())
    }

    companion object {
        const val API = "/api/MobileAPI/"
        const val FILES = "/files/"
    }
}

/** A request as the endpoints read it: field names are matched ignoring case. */
class Request(private val fields: Map<String, String>, val upload: Upload?, val json: JsonElement) {
    operator fun get(name: String): String = fields.entries.firstOrNull { it.key.equals(name, true) }?.value ?: ""
}

class Upload(val fileName: String, val contentType: String, val bytes: ByteArray)

fun main(args: Array<String>) {
    println(StubServer().start(args.getOrNull(0)?.toInt() ?: 8090))
}

/*
 * Stand-in for MobiPixie's backend server, which can't be had: a small working replacement on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver), under /mobipixie/ (a path that begins with //, as
 * url + "/quick_cards" makes, is refused by that server). It serves a data folder, every file at its
 * own path, and computes the XML listings the app parses from what is in that folder and from its
 * text file backend.txt (users, categories, cards, shares). Run: BackendStub DATA_FOLDER PORT.
 */
package com.nordenia.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendStub {

	static final int PAGE_SIZE = 6;
	static final String CONTEXT = "/mobipixie/";
	static final String GALLERY = "app/webroot/userImageGallery/";

	final File data;
	final String base;
	final List<String[]> users = new ArrayList<>(), categories = new ArrayList<>(), cards = new ArrayList<>(), shares = new ArrayList<>();

	BackendStub(File data, int port) throws IOException {
		this.data = data.getCanonicalFile();
		this.base = "http://127.0.0.1:" + port + CONTEXT;
		for (String line : Files.readAllLines(new File(data, "backend.txt").toPath())) {
			String[] f = line.trim().split("\\s+", 6);
			if (f[0].equals("user"))
				users.add(Arrays.copyOfRange(f, 1, 4));
			else if (f[0].equals("category"))
				categories.add(line.trim().split("\\s+", 5));
			else if (f[0].equals("card"))
				cards.add(line.trim().split("\\s+", 5));
			else if (f[0].equals("share"))
				shares.add(f);
		}
	}

	/* starts the stand-in on 127.0.0.1; port 0 takes a free one */
	public static HttpServer start(File data, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		BackendStub stub = new BackendStub(data, server.getAddress().getPort());
		server.createContext(CONTEXT, stub::handle);
		server.start();
		return server;
	}

	/* the address the app's Constants.url and url2 take */
	public static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("backend stand-in on " + url(start(new File(args[0]), Integer.parseInt(args[1]))));
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(CONTEXT.length()).replaceAll("/+", "/").replaceFirst("^/", "");
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		int page = 0;
		try {
			page = Math.max(0, Integer.parseInt(query.get("page")));
		} catch (NumberFormatException e) {
		}
		String xml;
		switch (path) {
		case "addframe":
			xml = frames(page);
			break;
		case "quick_categories":
			xml = categories(page, query.containsKey("page"));
			break;
		case "quick_cards":
			xml = cards(query.get("cat_id"), page);
			break;
		case "imagegallery":
		case "publicimagegallery":
			xml = gallery(query.get("email"), path.equals("imagegallery"), page);
			break;
		case "shareby_piclist":
		case "shareto_piclist":
			xml = shared(query.get("token"), path.equals("shareby_piclist"), page);
			break;
		default:
			sendFile(exchange, path);
			return;
		}
		send(exchange, 200, "text/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>" + xml + "</response>").getBytes(StandardCharsets.UTF_8));
	}

	void sendFile(HttpExchange exchange, String path) throws IOException {
		File file = new File(data, path).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(data.getPath() + File.separator)) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String element(String name, Object value) {
		return "<" + name + ">" + String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}

	/* the page's items, or null when there are none; the answer's page counts from 1 */
	static <T> List<T> page(List<T> all, int page) {
		return page * PAGE_SIZE < all.size() ? all.subList(page * PAGE_SIZE, Math.min(all.size(), (page + 1) * PAGE_SIZE)) : null;
	}

	static String paging(int page, String totalName, int count) {
		return element("page", page + 1) + element(totalName, (count + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	List<String> files(String folder) {
		String[] names = new File(data, folder).list();
		if (names == null)
			return new ArrayList<>();
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	String frames(int page) {
		List<String> all = files("app/webroot/img/frame/thumb"), shown = page(all, page);
		if (shown == null)
			return element("error", "There are no images");
		StringBuilder xml = new StringBuilder(element("error", 0) + paging(page, "total_page", all.size()));
		for (String name : shown)
			xml.append(element("frame", name));
		return xml.toString();
	}

	/* without a page asked for, the whole list as one page */
	String categories(int page, boolean paged) {
		List<String[]> shown = paged ? page(categories, page) : categories;
		StringBuilder xml = new StringBuilder(element("error", shown == null ? 1 : 0) + (paged ? paging(page, "total_pages", categories.size()) : paging(0, "total_pages", 1)));
		for (String[] c : shown == null ? new ArrayList<String[]>() : shown)
			xml.append("<messagecategory>" + element("categoryname", c[4]) + element("categoryid", c[1]) + element("parentid", c[2])
					+ element("quick_cat_image", base + c[3]) + "</messagecategory>");
		return xml.toString();
	}

	String cards(String category, int page) {
		List<String[]> all = new ArrayList<>();
		for (String[] c : cards)
			if (c[2].equals(category))
				all.add(c);
		List<String[]> shown = page(all, page);
		StringBuilder xml = new StringBuilder(element("error", shown == null ? 1 : 0) + paging(page, "total_pages", all.size()));
		for (String[] c : shown == null ? new ArrayList<String[]>() : shown)
			xml.append("<card>" + element("title", c[4]) + element("id", c[1]) + element("name", c[3]) + "</card>");
		return xml.toString();
	}

	String[] user(int field, String value) {
		for (String[] u : users)
			if (u[field].equals(value))
				return u;
		return null;
	}

	/* every user's pictures, numbered in the order of backend.txt and of their names: {user, id, name} */
	List<String[]> pictures() {
		List<String[]> all = new ArrayList<>();
		for (String[] u : users)
			for (String name : files(GALLERY + u[2] + "/thumb"))
				all.add(new String[] { u[2], String.valueOf(all.size() + 1), name });
		return all;
	}

	String gallery(String email, boolean own, int page) {
		String[] user = user(0, email);
		if (user == null)
			return element("error", "This user does not exits.");
		List<String[]> all = new ArrayList<>();
		for (String[] p : pictures())
			if (own ? p[0].equals(user[2]) : !p[0].equals("admin"))
				all.add(p);
		List<String[]> shown = page(all, page);
		if (shown == null)
			return element("error", "There are no images");
		StringBuilder xml = new StringBuilder(element("error", 0) + paging(page, "total_pages", all.size()));
		for (String[] p : shown)
			xml.append("<photo>" + element("name", p[2]) + element("username", p[0]) + element("title", p[2].replaceFirst("\\.[^.]*$", ""))
					+ element("id", p[1]) + "</photo>");
		return xml.toString();
	}

	String shared(String token, boolean byMe, int page) {
		String[] user = user(1, token);
		if (user == null)
			return element("postsendstatus", 0) + element("error", "Please pass all variable value such as token.");
		List<String[]> all = new ArrayList<>();
		for (String[] s : shares)
			if (s[byMe ? 2 : 3].equals(user[2]))
				all.add(s);
		List<String[]> shown = page(all, page);
		if (shown == null)
			return element("postsendstatus", 0) + element("error", "we couldn't find any shared image.");
		StringBuilder xml = new StringBuilder(element("postsendstatus", 1) + element("error", 0) + paging(page, "total_pages", all.size()));
		List<String[]> pictures = pictures();
		for (String[] s : shown) {
			String id = "0";
			for (String[] p : pictures)
				if (p[0].equals(s[2]) && p[2].equals(s[4]))
					id = p[1];
			xml.append("<photo>" + element("id", id) + element("share_id", s[1]) + element("share_by_username", s[2])
					+ element("share_to_username", s[3]) + element("share_pic_path", base + GALLERY + s[2] + "/thumb/" + s[4])
					+ element("display", 0) + element("title", s.length > 5 ? s[5] : "NULL") + "</photo>");
		}
		return xml.toString();
	}
}

// Stand-in for the app's API server: in memory, seeded from seed.json, answering the seekhelp
// screens' requests and serving the seed's images, on the loopback address.
package stubserver;

import static java.util.stream.Collectors.toList;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class ApiServer implements HttpHandler {
	private static final Gson GSON = new Gson();
	private final HttpServer server;
	private Seed data;
	private long clock;
	private String host;

	static class Seed {
		List<Member> members;
		List<Section> sections;
		List<Post> posts;
	}

	static class Member {
		String memberId, memberName, avatar, token;
	}

	static class Section {
		String id, sort_id, name, avatar, background;
	}

	static class Post {
		String id, sectionId, memberId, content;
		long time;
		List<Act> comments = new ArrayList<Act>();
		List<Act> joints = new ArrayList<Act>();
	}

	static class Act {
		String id, memberId, content, commentType = "main", commentFid;
		long time;
	}

	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	public ApiServer(int port) throws IOException {
		seed();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Loads seed.json afresh, dropping every change. */
	public synchronized void seed() {
		data = GSON.fromJson(new InputStreamReader(getClass().getResourceAsStream("seed.json"), StandardCharsets.UTF_8),
				Seed.class);
		clock = 0;
		for (Post post : data.posts) {
			post.id = "p" + (++clock);
			post.time = clock;
		}
		for (Post post : data.posts) {
			for (Act act : post.comments) {
				act.id = "c" + (++clock);
				act.time = clock;
			}
			for (Act act : post.joints) {
				act.time = ++clock;
			}
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body;
		if (path.startsWith("img/")) {
			InputStream in = getClass().getResourceAsStream("/" + path);
			body = in == null ? new byte[0] : in.readAllBytes();
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			Map<String, Object> result;
			try {
				result = map("code", 0, "msg", "ok", "data", answer(path, params));
			} catch (Fail fail) {
				result = map("code", 1, "msg", fail.getMessage());
			}
			body = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object answer(String name, Map<String, String> p) {
		String[] path = name.split("/");
		if (name.matches("seekhelp/[^/]+/section")) {
			return data.sections.stream().filter(s -> s.sort_id.equals(p.get("sort_id"))).collect(toList());
		}
		Member caller = caller(p.get("accessToken"));
		if (name.matches("seekhelp/[^/]+/(latest_comment|seekhelp)")) {
			return list(section(p.get("section_id")), path[2].equals("seekhelp"), caller, p);
		}
		if (name.matches("seekhelp/delete/[^/]+/[^/]+")) {
			Post post = post(path[2]);
			if (!post.memberId.equals(signedIn(caller(path[3])).memberId)) {
				throw new Fail("只能删除自己的帖子");
			}
			data.posts.remove(post);
			return null;
		}
		switch (name) {
		case "seekhelp/create":
			Post post = new Post();
			post.sectionId = section(p.get("sectionId")).id;
			post.memberId = signedIn(caller).memberId;
			post.content = p.get("content");
			post.id = "p" + (++clock);
			post.time = clock;
			data.posts.add(post);
			return detail(post, caller);
		case "seekhelp/comment/create":
			Act comment = new Act();
			comment.memberId = signedIn(caller).memberId;
			comment.content = p.get("content");
			comment.commentType = p.get("commentType");
			comment.commentFid = p.get("commentFid");
			comment.id = "c" + (++clock);
			comment.time = clock;
			post(p.get("contentId")).comments.add(comment);
			return comment(p.get("contentId"), comment);
		case "seekhelp/joint/create":
		case "seekhelp/joint/delete":
			String memberId = signedIn(caller).memberId;
			List<Act> joints = post(p.get("contentId")).joints;
			joints.removeIf(joint -> joint.memberId.equals(memberId));
			if (path[2].equals("create")) {
				Act joint = new Act();
				joint.memberId = memberId;
				joint.time = ++clock;
				joints.add(joint);
			}
			return null;
		case "member/detail":
			Member member = member(p.get("memberId"));
			return map("memberId", member.memberId, "memberName", member.memberName, "avatar", image(member.avatar));
		case "seekhelp/timeline":
		case "seekhelp/page_more":
			Member owner = p.get("memberId") != null ? member(p.get("memberId")) : signedIn(caller);
			if (path[1].equals("timeline")) {
				return map("relateMe", rows(owner, -1, true).size(), "list", page(rows(owner, -1, false), p));
			}
			int dataType = Integer.parseInt(p.get("dataType"));
			return page(rows(owner, dataType == 1 ? -1 : dataType, dataType == 1), p);
		}
		throw new Fail("没有这个接口: " + name);
	}

	private Map<String, Object> list(Section section, boolean byPost, Member caller, Map<String, String> p) {
		List<Post> posts = data.posts.stream().filter(post -> post.sectionId.equals(section.id))
				.sorted(Comparator.comparingLong((Post post) -> byPost || post.comments.isEmpty() ? post.time
						: post.comments.get(post.comments.size() - 1).time).reversed())
				.collect(toList());
		long members = posts.stream().flatMap(post -> Stream.concat(Stream.of(post.memberId),
				post.comments.stream().map(c -> c.memberId))).distinct().count();
		return map("name", section.name, "avatar", image(section.avatar), "background", image(section.background),
				"memberTotal", members, "seekhelpTotal", posts.size(),
				"list", page(posts, p).stream().map(post -> detail(post, caller)).collect(toList()));
	}

	private Map<String, Object> detail(Post post, Member caller) {
		Section section = section(post.sectionId);
		Member author = member(post.memberId);
		return map("id", post.id, "sortId", section.sort_id, "sectionName", section.name, "memberId", author.memberId,
				"memberName", author.memberName, "memberAvatar", image(author.avatar), "content", post.content,
				"commentNum", post.comments.size(), "jointNum", post.joints.size(),
				"is_joint", caller != null && post.joints.stream().anyMatch(j -> j.memberId.equals(caller.memberId)),
				"commentList", post.comments.stream().map(c -> comment(post.id, c)).collect(toList()),
				"contentImg", new ArrayList<Object>());
	}

	private Map<String, Object> comment(String postId, Act comment) {
		Member member = member(comment.memberId);
		return map("id", comment.id, "cid", postId, "commentType", comment.commentType, "commentFid", comment.commentFid,
				"content", comment.content, "memberId", member.memberId, "memberName", member.memberName,
				"memberAvatar", image(member.avatar));
	}

	/** Rows, newest first, of what member did (dataType -1: all), or what others did on member's posts. */
	private List<Map<String, Object>> rows(Member member, int dataType, boolean others) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Post post : data.posts) {
			boolean mine = post.memberId.equals(member.memberId);
			if (others && !mine) {
				continue;
			}
			if (mine && !others && dataType <= 0) {
				rows.add(row(0, post, member, post.content, post.time));
			}
			for (Act comment : post.comments) {
				if (comment.memberId.equals(member.memberId) != others && (dataType == -1 || dataType == 2)) {
					rows.add(row(2, post, member(comment.memberId), comment.content, comment.time));
				}
			}
			for (Act joint : post.joints) {
				if (joint.memberId.equals(member.memberId) != others && (dataType == -1 || dataType == 3)) {
					rows.add(row(3, post, member(joint.memberId), post.content, joint.time));
				}
			}
		}
		rows.sort(Comparator.comparingLong((Map<String, Object> row) -> (Long) row.get("time")).reversed());
		return rows;
	}

	private static Map<String, Object> row(int dataType, Post post, Member member, String content, long time) {
		return map("dataType", dataType, "id", post.id, "memberName", member.memberName, "content", content, "time", time);
	}

	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		int start = Math.min(Integer.parseInt(p.get("start")), list.size());
		return list.subList(start, Math.min(start + Integer.parseInt(p.get("count")), list.size()));
	}

	/** The member of token; none for no token; a token nobody has fails with NO_ACCESS_TOKEN. */
	private Member caller(String token) {
		return token == null ? null : data.members.stream().filter(m -> m.token.equals(token)).findFirst()
				.orElseThrow(() -> new Fail("NO_ACCESS_TOKEN"));
	}

	private static Member signedIn(Member caller) {
		if (caller == null) {
			throw new Fail("NO_ACCESS_TOKEN");
		}
		return caller;
	}

	private Member member(String id) {
		return data.members.stream().filter(m -> m.memberId.equals(id)).findFirst().orElseThrow(() -> new Fail("用户不存在"));
	}

	private Section section(String id) {
		return data.sections.stream().filter(s -> s.id.equals(id)).findFirst().orElseThrow(() -> new Fail("版块不存在"));
	}

	private Post post(String id) {
		return data.posts.stream().filter(p -> p.id.equals(id)).findFirst().orElseThrow(() -> new Fail("帖子不存在"));
	}

	private Map<String, String> image(String path) {
		return path == null ? null : map("url", host + path);
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> map(Object... keysAndValues) {
		Map<String, V> map = new LinkedHashMap<String, V>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}
}

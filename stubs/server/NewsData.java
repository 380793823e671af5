/*
 * The news server stand-in's data: read once from stubs/data/news.txt (format described at the top
 * of that file) and then kept in memory, where comments, users, votes, hits, points and search
 * counts change as requests come in. Callers synchronize on the instance for every access.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class NewsData {

	static final class Category {
		int id, channel;
		String title, desc;
	}

	static final class Content {
		int id, categoryId, hits;
		char kind; // t text, v video, g gallery, f film
		String flags, created, title, source, text;
		final List<String> pictures = new ArrayList<>();
		String[] film; // actor, director, venue, area, showTime

		boolean has(char flag) {
			return flags.indexOf(flag) >= 0;
		}
	}

	static final class Topic {
		int id;
		String flags, created, title;
	}

	static final class Section {
		int id, topicId;
		String name, intro;
		final List<Integer> contentIds = new ArrayList<>();
	}

	static final class Road {
		int id, categoryId, type;
		String tratype, created, title, detail;
	}

	static final class Vote {
		int id, categoryId, type, over, voters, contentId;
		String title, question, content;
		final List<Option> options = new ArrayList<>();
	}

	static final class Option {
		String oid, name;
		int count;
	}

	static final class Comment {
		int contentId, userId;
		String created, text;
	}

	static final class User {
		int id, points;
		String name, password, nick, photo;
	}

	static final class Word {
		int id, searches;
		String word;
	}

	static final class City {
		String name, wind;
		int low, high;
		String[] weathers;
	}

	final Map<Integer, Category> categories = new LinkedHashMap<>();
	final Map<Integer, Content> contents = new LinkedHashMap<>();
	final Map<Integer, Topic> topics = new LinkedHashMap<>();
	final List<Section> sections = new ArrayList<>();
	final Map<Integer, Road> roads = new LinkedHashMap<>();
	final Map<Integer, Vote> votes = new LinkedHashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final Map<Integer, User> users = new LinkedHashMap<>();
	final List<Word> words = new ArrayList<>();
	final List<String[]> splashes = new ArrayList<>(); // name, id of the content it links to
	final List<String[]> ads = new ArrayList<>(); // id, title
	final Map<Integer, String[]> pointRules = new LinkedHashMap<>(); // type -> amount, reason
	final Map<String, City> cities = new LinkedHashMap<>();

	NewsData() {
		Http.load("news.txt", this::add);
	}

	private void add(String[] f) {
		switch (f[0]) {
		case "cat": {
			Category c = new Category();
			c.id = num(f[1]);
			c.channel = num(f[2]);
			c.title = f[3];
			c.desc = f[4];
			categories.put(c.id, c);
			break;
		}
		case "c": {
			Content c = new Content();
			c.id = num(f[1]);
			c.categoryId = num(f[2]);
			c.kind = f[3].charAt(0);
			c.flags = f[4];
			c.created = f[5];
			c.title = f[6];
			c.source = f[7];
			c.text = f[8];
			contents.put(c.id, c);
			break;
		}
		case "pic":
			contents.get(num(f[1])).pictures.add(f[2]);
			break;
		case "film":
			contents.get(num(f[1])).film = new String[] { f[2], f[3], f[4], f[5], f[6] };
			break;
		case "topic": {
			Topic t = new Topic();
			t.id = num(f[1]);
			t.flags = f[2];
			t.created = f[3];
			t.title = f[4];
			topics.put(t.id, t);
			break;
		}
		case "section": {
			Section s = new Section();
			s.id = num(f[1]);
			s.topicId = num(f[2]);
			s.name = f[3];
			s.intro = f[4];
			for (String id : f[5].split(",")) {
				s.contentIds.add(num(id));
			}
			sections.add(s);
			break;
		}
		case "road": {
			Road r = new Road();
			r.id = num(f[1]);
			r.categoryId = num(f[2]);
			r.type = num(f[3]);
			r.tratype = f[4];
			r.created = f[5];
			r.title = f[6];
			r.detail = f[7];
			roads.put(r.id, r);
			break;
		}
		case "vote": {
			Vote v = new Vote();
			v.id = num(f[1]);
			v.categoryId = num(f[2]);
			v.type = num(f[3]);
			v.over = num(f[4]);
			v.voters = num(f[5]);
			v.title = f[6];
			v.question = f[7];
			v.content = f[8];
			v.contentId = f[9].isEmpty() ? 0 : num(f[9]);
			String[] opts = f[10].split(";");
			for (int i = 0; i < opts.length; i++) {
				String[] nc = opts[i].split(":");
				Option o = new Option();
				o.oid = String.valueOf(v.id * 10 + i + 1);
				o.name = nc[0];
				o.count = num(nc[1]);
				v.options.add(o);
			}
			votes.put(v.id, v);
			break;
		}
		case "cm": {
			Comment c = new Comment();
			c.contentId = num(f[1]);
			c.userId = num(f[2]);
			c.created = f[3];
			c.text = f[4];
			comments.add(c);
			break;
		}
		case "user": {
			User u = new User();
			u.id = num(f[1]);
			u.name = f[2];
			u.password = f[3];
			u.nick = f[4];
			u.points = num(f[5]);
			u.photo = Images.url("head" + u.id);
			users.put(u.id, u);
			break;
		}
		case "word": {
			Word w = new Word();
			w.id = num(f[1]);
			w.word = f[2];
			words.add(w);
			break;
		}
		case "splash":
			splashes.add(new String[] { f[1], f[2] });
			break;
		case "ad":
			ads.add(new String[] { f[1], f[2] });
			break;
		case "points":
			pointRules.put(num(f[1]), new String[] { f[2], f[3] });
			break;
		case "city": {
			City c = new City();
			c.name = f[1];
			c.low = num(f[2]);
			c.high = num(f[3]);
			c.weathers = f[4].split(",");
			c.wind = f[5];
			cities.put(c.name, c);
			break;
		}
		default:
			throw new IllegalArgumentException("unknown record " + f[0]);
		}
	}

	private static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	// ----------------------- queries

	/** Newest first. */
	static final Comparator<Content> NEWEST = Comparator.comparing((Content c) -> c.created).reversed();

	List<Category> categoriesOf(int channel) {
		return categories.values().stream().filter(c -> c.channel == channel).collect(Collectors.toList());
	}

	List<Content> contentsOf(int categoryId) {
		return contents.values().stream().filter(c -> c.categoryId == categoryId).sorted(NEWEST)
				.collect(Collectors.toList());
	}

	/** Contents of the given channels, newest first. */
	List<Content> contentsOfChannels(int... channels) {
		List<Content> list = new ArrayList<>();
		for (Content c : contents.values()) {
			Category cat = categories.get(c.categoryId);
			for (int ch : channels) {
				if (cat != null && cat.channel == ch) {
					list.add(c);
				}
			}
		}
		list.sort(NEWEST);
		return list;
	}

	/** Comments of one content, newest first. */
	List<Comment> commentsOf(int contentId) {
		List<Comment> list = comments.stream().filter(c -> c.contentId == contentId)
				.collect(Collectors.toList());
		list.sort(Comparator.comparing((Comment c) -> c.created).reversed());
		return list;
	}

	int commentCount(int contentId) {
		return (int) comments.stream().filter(c -> c.contentId == contentId).count();
	}

	User userByName(String name) {
		return users.values().stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
	}

	String categoryTitle(int categoryId) {
		Category c = categories.get(categoryId);
		return c == null ? "" : c.title;
	}
}

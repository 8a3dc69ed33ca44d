package backend;

// Stand-in for the app's backend (see BackendServer): the small data set it serves, built in code.

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

class BackendData {

    static final int WALLPAPER = 1;
    static final int RINGTONE = 2;

    /** A category of wallpapers (type 1) or ringtones (type 2), named in English and Russian. */
    static class Category {
        final int id, type;
        final String nameEn, nameRu;

        Category(int id, int type, String nameEn, String nameRu) {
            this.id = id;
            this.type = type;
            this.nameEn = nameEn;
            this.nameRu = nameRu;
        }
    }

    /** A wallpaper or a ringtone. width/height/hue shape a wallpaper's images, tone/duration a ringtone's audio. */
    static class Item {
        int id, category, viewed, downloads, recommended;
        String name, description, tags, created, updated;
        double rating;
        int width, height;
        float hue;
        int duration, tone;

        String text() {
            return (name + " " + description + " " + tags).toLowerCase(Locale.ROOT);
        }
    }

    static class Collection {
        final int id, viewed;
        final String name, description;
        final float hue;
        final List<Integer> wallpapers;

        Collection(int id, String name, String description, int viewed, float hue, Integer... wallpapers) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.viewed = viewed;
            this.hue = hue;
            this.wallpapers = Arrays.asList(wallpapers);
        }
    }

    final List<Category> categories = new ArrayList<>();
    final List<Item> wallpapers = new ArrayList<>();
    final List<Item> ringtones = new ArrayList<>();
    final List<Collection> collections = new ArrayList<>();
    /** The newest version of the app that the backend offers (its version check). */
    double appVersion = 1.1;

    private static final String[][] WALLPAPER_WORDS = {
            {"Forest", "Lake", "Meadow", "Waterfall", "Mountain", "Flower", "River", "Beach"},
            {"Skyline", "Bridge", "Street", "Tower", "Harbour", "Avenue", "Square"},
            {"Waves", "Circles", "Gradient", "Lines", "Prism", "Mosaic", "Fractal"},
            {"Nebula", "Galaxy", "Planet", "Moon", "Comet", "Stars", "Orbit"}};
    private static final String[] RINGTONE_WORDS = {"Chime", "Bell", "Beat", "Melody", "Pulse"};
    private static final String[] ADJECTIVES = {"Red", "Golden", "Green", "Blue", "Violet", "Night", "Morning", "Silver"};

    BackendData() {
        categories.add(new Category(1, WALLPAPER, "Nature", "Природа"));
        categories.add(new Category(2, WALLPAPER, "Cities", "Города"));
        categories.add(new Category(3, WALLPAPER, "Abstract", "Абстракция"));
        categories.add(new Category(4, WALLPAPER, "Space", "Космос"));
        categories.add(new Category(5, RINGTONE, "Pop", "Поп"));
        categories.add(new Category(6, RINGTONE, "Classical", "Классика"));
        categories.add(new Category(7, RINGTONE, "Electronic", "Электроника"));

        for (int id = 1; id <= 30; id++) {
            Random random = new Random(id * 7919L);
            int c = (id - 1) % 4;
            String[] words = WALLPAPER_WORDS[c];
            Item item = common(new Item(), id, 1 + c, random,
                    ADJECTIVES[(id + (id - 1) / 4) % ADJECTIVES.length] + " " + words[(id - 1) / 4 % words.length],
                    categories.get(c).nameEn.toLowerCase(Locale.ROOT));
            item.width = 360 + (id % 4) * 60;
            item.height = 640 + (id % 3) * 80;
            item.hue = (id * 0.137f) % 1f;
            wallpapers.add(item);
        }
        for (int id = 101; id <= 115; id++) {
            Random random = new Random(id * 104729L);
            int c = (id - 101) % 3;
            Item item = common(new Item(), id, 5 + c, random,
                    ADJECTIVES[id % ADJECTIVES.length] + " " + RINGTONE_WORDS[(id - 101) / 3 % RINGTONE_WORDS.length],
                    categories.get(4 + c).nameEn.toLowerCase(Locale.ROOT) + ", ringtone");
            item.duration = 1 + id % 3;
            item.tone = 330 + (id - 101) * 40;
            ringtones.add(item);
        }
        collections.add(new Collection(1, "Calm Nature", "Forests, lakes and mountains", 840, 0.3f, 1, 5, 9, 13, 17, 21, 25, 29));
        collections.add(new Collection(2, "Night Sky", "Stars and city lights after dark", 1270, 0.65f, 4, 8, 12, 16, 20, 24, 28, 2, 6));
    }

    /** Fills the fields that wallpapers and ringtones share; the numbers come from the item's own seeded Random. */
    private static Item common(Item item, int id, int category, Random random, String name, String tags) {
        item.id = id;
        item.category = category;
        item.name = name;
        item.description = name + " in " + tags.split(",")[0];
        item.tags = name.toLowerCase(Locale.ROOT).replace(' ', ',') + "," + tags.replace(" ", "");
        item.rating = Math.round((1 + random.nextDouble() * 4) * 10) / 10.0;
        item.downloads = random.nextInt(5000);
        item.viewed = item.downloads * 3 + random.nextInt(1000);
        item.recommended = random.nextInt(2);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(2024, Calendar.JANUARY, 1);
        calendar.add(Calendar.MINUTE, random.nextInt(60 * 24 * 365));
        item.created = format(calendar);
        calendar.add(Calendar.MINUTE, random.nextInt(60 * 24 * 200));
        item.updated = format(calendar);
        return item;
    }

    private static String format(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    static Item find(List<Item> items, int id) {
        for (Item item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }
}

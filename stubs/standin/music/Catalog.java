/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): the small catalog
 * that every service's routes serve, in the form that service's classes parse.
 */
package standin.music;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/** Genres, radio stations, artists, albums, tracks and playlists, with stream URLs on the stand-in. */
public final class Catalog {

    public static final class Genre {
        public final String id;
        public final String name;
        public final List<Station> stations = new ArrayList<>();
        public final List<Album> albums = new ArrayList<>();

        Genre(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Station {
        public final String id;
        public final String name;
        public final String description;
        public final Genre genre;
        public final String streamUrl;
        public final String imageUrl;

        Station(String id, String name, String description, Genre genre, String files) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.genre = genre;
            this.streamUrl = files + id + ".mp3";
            this.imageUrl = files + id + ".png";
        }
    }

    public static final class Artist {
        public final String id;
        public final String name;
        public final String imageUrl;
        public final List<Album> albums = new ArrayList<>();

        Artist(String id, String name, String files) {
            this.id = id;
            this.name = name;
            this.imageUrl = files + id + ".png";
        }
    }

    public static final class Album {
        public final String id;
        public final String title;
        public final Artist artist;
        public final Genre genre;
        public final int year;
        public final String imageUrl;
        public final List<Track> tracks = new ArrayList<>();

        Album(String id, String title, Artist artist, Genre genre, int year, String files) {
            this.id = id;
            this.title = title;
            this.artist = artist;
            this.genre = genre;
            this.year = year;
            this.imageUrl = files + id + ".png";
        }

        /** How many of these playlists' tracks come from this album: a chart's measure of how much it is streamed. */
        public long tracksIn(Stream<Playlist> playlists) {
            return playlists.flatMap(p -> p.tracks.stream()).filter(t -> t.album == this).count();
        }
    }

    public static final class Track {
        public final String id;
        public final String title;
        public final Album album;
        public final int number;
        public final int durationSeconds;
        public final String streamUrl;

        Track(String id, String title, Album album, int number, int durationSeconds, String files) {
            this.id = id;
            this.title = title;
            this.album = album;
            this.number = number;
            this.durationSeconds = durationSeconds;
            this.streamUrl = files + id + ".mp3";
        }
    }

    public static final class Playlist {
        public final String id;
        public final String title;
        public final String owner;
        public final List<Track> tracks = new ArrayList<>();

        Playlist(String id, String title, String owner) {
            this.id = id;
            this.title = title;
            this.owner = owner;
        }
    }

    public final Map<String, Genre> genres = new LinkedHashMap<>();
    public final Map<String, Station> stations = new LinkedHashMap<>();
    public final Map<String, Artist> artists = new LinkedHashMap<>();
    public final Map<String, Album> albums = new LinkedHashMap<>();
    public final Map<String, Track> tracks = new LinkedHashMap<>();
    /** Editorial playlists and the ones a user makes (kept here: a service's routes add to it). */
    public final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private final String files;

    /** A catalog whose stream and image URLs are under files (ends with "/"). */
    public Catalog(String files) {
        this.files = files;
        Genre pop = genre("g1", "Pop");
        Genre jazz = genre("g2", "Jazz");
        Genre classical = genre("g3", "Classical");
        station("s1", "Stand-in Pop FM", "Pop hits around the clock", pop);
        station("s2", "Stand-in Chart Radio", "The charts, live", pop);
        station("s3", "Stand-in Jazz Lounge", "Smooth jazz", jazz);
        station("s4", "Stand-in Classic", "Symphonies and sonatas", classical);
        Album a1 = album("al1", "Morning Light", artist("ar1", "The Sample Band"), pop, 2021,
                "Sunrise", "Open Window", "Coffee Time");
        Album a2 = album("al2", "Evening Glow", artists.get("ar1"), pop, 2023, "Dusk", "Streetlights");
        Album a3 = album("al3", "Blue Notes", artist("ar2", "Quartet Example"), jazz, 2019,
                "First Set", "Second Set", "Encore");
        Album a4 = album("al4", "Four Seasons Demo", artist("ar3", "Chamber Stand-ins"), classical, 2018,
                "Spring", "Summer");
        Playlist p1 = playlist("pl1", "Wake Up Mix", "editor");
        p1.tracks.add(a1.tracks.get(0));
        p1.tracks.add(a3.tracks.get(0));
        p1.tracks.add(a4.tracks.get(0));
        Playlist p2 = playlist("pl2", "Wind Down", "editor");
        p2.tracks.add(a2.tracks.get(0));
        p2.tracks.add(a3.tracks.get(2));
    }

    /** Tracks, albums, artists, stations and playlists whose name holds query (case-insensitive). */
    public List<Object> search(String query) {
        String q = query.toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        for (Track t : tracks.values()) {
            if (t.title.toLowerCase(Locale.ROOT).contains(q)) {
                out.add(t);
            }
        }
        for (Album a : albums.values()) {
            if (a.title.toLowerCase(Locale.ROOT).contains(q)) {
                out.add(a);
            }
        }
        for (Artist a : artists.values()) {
            if (a.name.toLowerCase(Locale.ROOT).contains(q)) {
                out.add(a);
            }
        }
        for (Station s : stations.values()) {
            if (s.name.toLowerCase(Locale.ROOT).contains(q)) {
                out.add(s);
            }
        }
        for (Playlist p : playlists.values()) {
            if (p.title.toLowerCase(Locale.ROOT).contains(q)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Those of search(query) that are of the given type. */
    public <T> List<T> search(String query, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object o : search(query)) {
            if (type.isInstance(o)) {
                out.add(type.cast(o));
            }
        }
        return out;
    }

    /** The items of list from offset, at most limit of them. */
    public static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, list.size()));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(0, limit))));
    }

    /** A new (user) playlist under a fresh id. */
    public synchronized Playlist playlist(String title, String owner) {
        return playlist("pl" + (playlists.size() + 1), title, owner);
    }

    private Genre genre(String id, String name) {
        Genre g = new Genre(id, name);
        genres.put(id, g);
        return g;
    }

    private void station(String id, String name, String description, Genre genre) {
        Station s = new Station(id, name, description, genre, files);
        stations.put(id, s);
        genre.stations.add(s);
    }

    private Artist artist(String id, String name) {
        Artist a = new Artist(id, name, files);
        artists.put(id, a);
        return a;
    }

    private Album album(String id, String title, Artist artist, Genre genre, int year, String... trackTitles) {
        Album a = new Album(id, title, artist, genre, year, files);
        albums.put(id, a);
        artist.albums.add(a);
        genre.albums.add(a);
        for (String t : trackTitles) {
            // Track durations are invented rather than read from any audio: the n-th track in the
            // catalog, counting from 0, gets 180 + 20n seconds, so t1 has 180 and t4 has 240. A
            // real music service reports the length of each actual recording.
            Track track = new Track("t" + (tracks.size() + 1), t, a, a.tracks.size() + 1, 180 + 20 * tracks.size(), files);
            tracks.put(track.id, track);
            a.tracks.add(track);
        }
        return a;
    }

    private Playlist playlist(String id, String title, String owner) {
        Playlist p = new Playlist(id, title, owner);
        playlists.put(id, p);
        return p;
    }
}

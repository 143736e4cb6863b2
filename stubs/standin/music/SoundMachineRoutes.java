/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): SoundMachine's sound
 * listing, as the SoundMachine pages (FragSoundMachineIndex) read it. The speaker signs in and plays.
 */
package standin.music;

import com.google.gson.JsonArray;

/** GET /categories and /sounds?category=ID under /soundmachine/: the catalog's genres and their tracks. */
final class SoundMachineRoutes implements Routes {
    private final Catalog catalog;

    SoundMachineRoutes(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public String root() {
        return "soundmachine";
    }

    @Override
    public void pointAppAt(String base) {
        System.setProperty("soundmachine.api.base", base);
    }

    @Override
    public Reply handle(Request request) {
        if (request.path.equals("/categories")) {
            return Reply.json(Listings.genres(catalog));
        }
        Catalog.Genre genre = catalog.genres.get(request.param("category", ""));
        if (request.path.equals("/sounds") && genre != null) {
            JsonArray out = new JsonArray();
            for (Catalog.Album a : genre.albums) {
                for (Catalog.Track t : a.tracks) {
                    out.add(Listings.entry("id", t.id, "title", t.title, "artist", a.artist.name,
                            "image", a.imageUrl, "url", t.streamUrl));
                }
            }
            return Reply.json(out);
        }
        return null;
    }
}

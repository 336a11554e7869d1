/*
 * Builds Category objects from the site's sport menu. It takes the menu entry that contains the
 * active sport and turns each link beneath it into a name and an absolute URL, using the
 * configured domain.
 */
package ru.brivaren.melbet.scraper.output.processor.parser.xbet;

import java.util.stream.Stream;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;
import ru.brivaren.melbet.scraper.output.processor.domain.Category;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractCategoriesParser;

public class XbetCategoriesParser extends AbstractCategoriesParser {

    public XbetCategoriesParser(ParsingProperties.Domain domain) {
        super(domain);
    }

    @Override
    public Stream<Category> parse(Document document, String targetUrl) {
        // Takes the first child of any .sport_menu that contains a .sportMenuActive element. If no
        // child matches, the result is an empty stream and no error is raised. Only the anchor's
        // own text is used as the name, so text in nested elements is left out.
        return document.select(".sport_menu").stream()
                .flatMap(sm -> sm.children().stream())
                .filter(e -> e.selectFirst(".sportMenuActive") != null)
                .findFirst()
                .map(categoryMenu ->
                        categoryMenu.select("ul a").stream()
                                .map(categoryEl -> Category.builder()
                                        .name(categoryEl.ownText())
                                        .url(buildUrl(categoryEl))
                                        .build()
                                )
                )
                .orElse(Stream.empty());
    }

    /**
     * Joins the URL with no trimming and no slash handling. For example, domain "D" and href
     * "football/12" give "D/football/12", and an href with a leading slash gives "D//football/12".
     */
    private String buildUrl(Element categoryElement) {
        return domain.getUrl() + "/" + categoryElement.attr("href");
    }
}

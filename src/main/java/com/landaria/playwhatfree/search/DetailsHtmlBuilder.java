/*
 * Builds a game-details HTML page from string-resource templates by simple placeholder
 * replacement. buildSection fills one section template with an id, a heading and a body. buildHtml
 * joins five fixed sections taken from the details object with one section for each extra
 * description item, then places the result into the page template.
 */
package com.landaria.playwhatfree.search;

import android.content.Context;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.models.GameDetail;
import com.landaria.playwhatfree.utilities.Analytics;

import java.util.ArrayList;

public final class DetailsHtmlBuilder {

    private String contentPlaceholder;
    private String idPlaceholder;
    private Context context;

    public DetailsHtmlBuilder(final Context context) {
        this.context = context;
        this.contentPlaceholder = context.getString(R.string.game_details_html_content_placeholder);
        this.idPlaceholder = context.getString(R.string.game_details_html_id_placeholder);
    }

    private String buildSection(final String id, final String heading, final String content) {
        // The outer id is replaced before the heading and body are inserted, and replace does not
        // scan text it has just inserted. Placeholder text that appears inside a heading or body
        // is therefore left as literal text.
        return this.context.getString(R.string.game_details_html_section_template).replace(this.idPlaceholder, id).replace(this.contentPlaceholder, this.context.getString(R.string.game_details_html_section_h1_template).replace(this.contentPlaceholder, heading) + this.context.getString(R.string.game_details_html_section_body_template).replace(this.idPlaceholder, id).replace(this.contentPlaceholder, content));
    }

    public final String buildHtml(final Game details, final ArrayList<GameDetail> descriptions) {
        final String template = this.context.getString(R.string.game_details_html_template);
        // The name section gets an empty body, so it shows only its heading.
        String sections = "" + this.buildSection("game_name", details.getName(), "");
        sections = sections + this.buildSection("number_of_players", "Number of Players", Analytics.formatNumberOfPlayers(this.context, details.getNumberOfPlayers()).toString());
        sections = sections + this.buildSection("game_type", "Type", details.getType());
        sections = sections + this.buildSection("game_description", "Description", details.getDescription());
        sections = sections + this.buildSection("other_names", "Other Names", details.getAliases());
        // Extra sections follow the fixed ones in list order; each item's three values fill the
        // id, heading and body, in that order.
        for (int i = 0; i < descriptions.size(); ++i) {
            final GameDetail ditem = descriptions.get(i);
            sections = sections + this.buildSection(ditem.getName(), ditem.getHeading(), ditem.getContent());
        }
        return template.replace(this.contentPlaceholder, sections);
    }
}

/*
 * Holds one HTML email layout in two forms. htmlContent is a constant string, and getHtml appends
 * the same fragments in the same order to a new StringBuilder. The markup is a full-width outer
 * table with a grey background. It wraps an inner table of three bordered rows: a header line, a
 * body with a title div and two text paragraphs, and a footer with an opt-in notice, two links, an
 * address block and a web link. All styling is written as inline style attributes, since the
 * markup carries no style sheet. The two copies are written out separately, so an edit to one must
 * be repeated in the other to keep them identical.
 */
package com.welrotor.diamondcoming.isavemoney.utils;

public class ConstEmail {
    /**
     * Because it joins only string literals with +, this is a constant expression and is built
     * once as a single String.
     */
    public static final String htmlContent=
            "<table style=\"font-family: arial, sans-serif;border-collapse: collapse;width: 100%; background:#cccccc\">" +
            " <tr>" +
            " <td style=\"border: 1px solid #dddddd;text-align: left;padding: 8px;\">" +
            " <table style=\"font-family: arial, sans-serif;border-collapse: collapse;width: 100%;\">" +
            " <tr>" +
            " <td style=\"border: 1px solid #dddddd;text-align: left;padding: 8px;\">"+
            " Antwort v1.0" +
            " </td>"+
            " </tr>" +
            " <tr>" +
            " <td style=\"border: 1px solid #dddddd;text-align: left;padding: 8px;\">" +
            "<div class=\"title\" style=\"font-family:Helvetica, Arial, sans-serif;font-size:18px;font-weight:600;color:#374550\">Single Column Fluid Layout</div>" +
            "<div class=\"body-text\" style=\"font-family:Helvetica, Arial, sans-serif;font-size:14px;line-height:20px;text-align:left;color:#333333\">" +
            " This is an example of a single column fluid layout. There are no columns. Because the container table width is set to 100%, it automatically resizes itself to all devices. The magic of good old fashioned HTML." +
            " <br><br>" +
            " The media query change we make is to decrease the content margin from 24px to 12px for devices up to max width of 400px." +
            " <br><br>" +
            "</div>" +
            " </td>" +
            " </tr>" +
            " <tr>" +
            " <td style=\"border: 1px solid #dddddd;text-align: left;padding: 8px;\">" +
            " <br><br>" +
            " Sample Footer text: © 2015 Acme, Inc." +
            " <br><br>" +
            " You are receiving this email because you opted in on our website. Update your <a href=\"#\" style=\"color:#aaaaaa\">email preferences</a> or <a href=\"#\" style=\"color:#aaaaaa\">unsubscribe</a>." +
            " <br><br>" +
            "" +
            " <strong>Acme, Inc.</strong><br>" +
            " <span class=\"ios-footer\">" +
            " 123 Main St.<br>" +
            " Springfield, MA 12345<br>" +
            " </span>" +
            " <a href=\"http://www.acme-inc.com\" style=\"color:#aaaaaa\">www.acme-inc.com</a><br>" +
            " <br><br>" +
            " </td>" +
            " </tr>" +
            " </table>" +
            " </td>" +
            " </tr>" +
            "</table>";
    /**
     * It returns a StringBuilder so a caller can keep appending before calling toString, and each
     * call builds a fresh builder, so callers share no state.
     */
    public static StringBuilder getHtml(){
        StringBuilder html = new StringBuilder();
        // The outer table collapses borders, spans 100% width and paints the grey background
        // behind the inner table.
        html.append("<table style=\"font-family: arial, sans-serif;border-collapse: collapse;width: 100%; background:#cccccc\">");
        html.append(" <tr>");
        html.append(" <td style=\"border: 1px solid #dddddd;text-align: left;padding: 8px;\">");
        // The inner table repeats the font and collapse settings but has no background, so its
        // cells sit on the outer grey.
        html.append(" <table style=\"font-family: arial, sans-serif;border-collapse: collapse;width: 100%;\">");
        html.append(" <tr>");
        html.append(" <td style=\"border: 1px solid #dddddd;text-align: left;padding: 8px;\">");
        // The first inner row holds only a short header line.
        html.append(" Antwort v1.0");
        html.append(" </td>");
        html.append(" </tr>");
        html.append(" <tr>");
        html.append(" <td style=\"border: 1px solid #dddddd;text-align: left;padding: 8px;\">");
        // The title and body divs carry their own font stacks, sizes and colours instead of
        // inheriting them from the table.
        html.append("<div class=\"title\" style=\"font-family:Helvetica, Arial, sans-serif;font-size:18px;font-weight:600;color:#374550\">Single Column Fluid Layout</div>");
        html.append("<div class=\"body-text\" style=\"font-family:Helvetica, Arial, sans-serif;font-size:14px;line-height:20px;text-align:left;color:#333333\">");
        html.append(" This is an example of a single column fluid layout. There are no columns. Because the container table width is set to 100%, it automatically resizes itself to all devices. The magic of good old fashioned HTML.");
        html.append(" <br><br>");
        html.append(" The media query change we make is to decrease the content margin from 24px to 12px for devices up to max width of 400px.");
        html.append(" <br><br>");
        html.append("</div>");
        html.append(" </td>");
        html.append(" </tr>");
        html.append(" <tr>");
        // The footer row starts with two line breaks so it stands apart from the body text.
        html.append(" <td style=\"border: 1px solid #dddddd;text-align: left;padding: 8px;\">");
        html.append(" <br><br>");
        html.append(" Sample Footer text: © 2015 Acme, Inc.");
        html.append(" <br><br>");
        // Both links use href "#", which refers to the current document rather than to another
        // address.
        html.append(" You are receiving this email because you opted in on our website. Update your <a href=\"#\" style=\"color:#aaaaaa\">email preferences</a> or <a href=\"#\" style=\"color:#aaaaaa\">unsubscribe</a>.");
        html.append(" <br><br>");
        // Appending an empty string adds nothing; it mirrors the "" fragment in htmlContent.
        html.append("");
        html.append(" <strong>Acme, Inc.</strong><br>");
        html.append(" <span class=\"ios-footer\">");
        html.append(" 123 Main St.<br>");
        html.append(" Springfield, MA 12345<br>");
        html.append(" </span>");
        html.append(" <a href=\"http://www.acme-inc.com\" style=\"color:#aaaaaa\">www.acme-inc.com</a><br>");
        html.append(" <br><br>");
        html.append(" </td>");
        html.append(" </tr>");
        // The closing tags run in the reverse of the opening order: inner table, outer cell, outer
        // row, outer table.
        html.append(" </table>");
        html.append(" </td>");
        html.append(" </tr>");
        html.append("</table>");

        return html;
    }
}

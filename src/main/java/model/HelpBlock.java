package model;

/**
 * One block of a help article: its type (flat-text, title-level2, list-bullet, list-number,
 * video-youtub), its lines of text, and for a video the link that a tap opens.
 */
public class HelpBlock {
    public String type;
    public String[] lines;
    public String link;
}

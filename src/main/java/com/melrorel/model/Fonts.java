/*
 * Shared catalogue of the available fonts, each a single static Font instance built when the class
 * first loads, so every caller sees the same objects.
 */
package com.melrorel.model;

public class Fonts {
    /**
     * Each path is relative, under a fonts folder, and is kept exactly as written, including
     * upper-case names and extensions; the display name does not always match the file name, as
     * with Haettens or TwoisBetter.
     */
    public static final Font AMARANTH = new Font("Amaranth", "fonts/Amaranth-Regular.otf");
    public static final Font ARCHITECTS = new Font("Architects", "fonts/ArchitectsDaughter.ttf");
    public static final Font CAVIAR = new Font("Caviar", "fonts/CaviarDreams.ttf");
    public static final Font COMMSCRIPT = new Font("Commscript", "fonts/commscript.ttf");
    public static final Font CURLZ = new Font("Curlz", "fonts/CURLZ___.TTF");
    public static final Font FONTIN = new Font("Fontin", "fonts/Fontin-Regular.otf");
    public static final Font GRAND_HOTEL = new Font("Grand Hotel", "fonts/GrandHotel-Regular.otf");
    public static final Font HAETTENS = new Font("Haettens", "fonts/Haettenschweiler.ttf");
    public static final Font HENNYPENNY = new Font("Hennypenny", "fonts/HennyPenny-Regular.otf");
    public static final Font TWOISBETTER = new Font("TwoisBetter", "fonts/KGTwoisBetterThanOne.ttf");
    public static final Font OPTIMA = new Font("Optima", "fonts/OPTIMA.TTF");
    public static final Font SORIA = new Font("Soria", "fonts/soria-font.ttf");
}

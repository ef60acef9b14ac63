/*
 * Collects fixed key texts as public static final String constants, with no behaviour or state of
 * their own, so other code can refer to one shared name instead of repeating literals. Several
 * constants share the same value, so a lookup keyed by any of them matches the same text. Each
 * value is a compile-time constant, which Java copies into every class that reads it, so changing
 * one requires recompiling those classes.
 */
package com.ralralor.irfanulquran.utils;

public class ParsingStrings
{

    /**
     * These lower-case values differ from the capitalised ones further down. Matching is by exact,
     * case-sensitive text, so the case of each value must stay as it is.
     */
    public static final String KEY_QURAN = "quran";
    public static final String KEY_RUKUS = "rukus";

    public static final String KEY_SURAS = "suras";

    /**
     * These capitalised values are matched character for character, spelling included; go by the
     * value, not the constant name, when checking which text a key must equal.
     */
    public static final String KEY_XMLFILENAME = "XmlFileName";
    public static final String KEY_XMLATTRIBUTENAMEFORCHAPTERS = "XMLAttribueNameForChapters";
    public static final String KEY_XMLATTRIBUTEFORVERSES = "XMLAttribueNameForVerses";
    public static final String KEY_SAMPLETEXT = "SampleText";
    public static final String KEY_TASMIAH = "Tasmiah";
    public static final String KEY_TRANSLATOR = "Translator";

    /**
     * Values from here to KEY_LANGUAGENAME are capitalised in the same style, while KEY_LANGUAGE,
     * the last of the group, is all lower case.
     */
    public static final String KEY_SENTENCEENDINGCHARACTER = "SentenceEndingCharacter";
    public static final String KEY_LANGUAGETEXTALIGNMENT = "LanguageTextAlignment";

    public static final String KEY_DOWNLOADURL = "DownloadURL";
    public static final String KEY_ISCUSTOMKEYBOARD = "IsCustomKeyboard";
    public static final String KEY_ISSEARCHABEONWP7 = "IsSearchableOnWP7";
    public static final String KEY_ISSEARCHABLEONWP8 = "IsSearchableOnWP8";

    public static final String KEY_DEFAULTFONTFAMILYINDEX = "DeafultFontFamilyIndex";
    public static final String KEY_ISFOREIGNFONTREQUIRED = "IsForeignFontRequired";
    public static final String KEY_ISDISABLED = "IsDisabled";
    public static final String KEY_FLAGICON = "FlagIcon";
    public static final String KEY_SEARCHSTARTUPTEXT = "SearchStartupText";
    public static final String KEY_SEARCHICON = "SearchIcon";
    public static final String KEY_LANGUAGENAME = "LanguageName";
    public static final String KEY_LANGUAGE = "language";


    /**
     * KEY_AYA_INDEXINQURAN and KEY_AYAINDEX hold the same text, as do KEY_AYA_INDEX,
     * KEY_RECITOR_INDEX, KEY_SURA_INDEX and KEY_INDEX, so either name of such a pair reads the
     * same entry.
     */
    public static final String KEY_AYAS = "ayas";
    public static final String KEY_AYA = "aya";
    public static final String KEY_AYA_INDEXINQURAN = "ayaindexinquran";
    public static final String KEY_AYA_TEXT = "text";
    public static final String KEY_AYA_INDEX = "index";
    public static final String KEY_AYA_ISRUKU = "isruku";
    public static final String KEY_AYA_ISSAJDA = "issajda";
    public static final String KEY_AYAINDEX = "ayaindexinquran";

    /**
     * KEY_RECITOR_NAME and KEY_RECITOR_LANGUAGE repeat the values of KEY_NAME and KEY_LANGUAGE;
     * the recitor prefix changes only the Java name, not the text looked up.
     */
    public static final String KEY_RECITOR_RECITOR = "recitor";

    public static final String KEY_RECITOR_NAME = "name";
    public static final String KEY_RECITOR_INDEX = "index";
    public static final String KEY_RECITOR_LANGUAGE = "language";
    public static final String KEY_RECITOR_URL = "url";
    public static final String KEY_RECITOR_URI1 = "uri1";
    public static final String KEY_RECITOR_URI2 = "uri2";
    public static final String KEY_RECITOR_HASBASEURL = "hasbaseurl";
    /**
     * The six kbps keys each hold their name's suffix in lower case, from kbps32 to kbps192.
     */
    public static final String KEY_RECITOR_KBPS32 = "kbps32";
    public static final String KEY_RECITOR_KBPS40 = "kbps40";
    public static final String KEY_RECITOR_KBPS48 = "kbps48";
    public static final String KEY_RECITOR_KBPS64 = "kbps64";
    public static final String KEY_RECITOR_KBPS128 = "kbps128";
    public static final String KEY_RECITOR_KBPS192 = "kbps192";
    public static final String KEY_RECITOR_ISDISABLED = "isdisabled";

    public static final String KEY_URDU_MEANINGS = "urdumeanings";

    /**
     * The SURA_-prefixed constants duplicate plain ones: KEY_SURA_NAME equals KEY_NAME,
     * KEY_SURA_TNAME equals KEY_TNAME, KEY_SURA_UNAME equals KEY_UNAME, KEY_SURA_START equals
     * KEY_START and KEY_SURA_TYPE equals KEY_TYPE, while KEY_SURA_RUKUS equals KEY_RUKUS above.
     */
    public static final String KEY_SURA = "sura";
    public static final String KEY_NAME = "name";
    public static final String KEY_SURA_NAME = "name";
    public static final String KEY_SURA_ENAME = "ename";
    public static final String KEY_TNAME = "tname";
    public static final String KEY_SURA_TNAME = "tname";
    public static final String KEY_UNAME = "uname";
    public static final String KEY_SURA_UNAME = "uname";
    public static final String KEY_SURA_INDEX = "index";
    public static final String KEY_START = "start";
    public static final String KEY_SURA_START = "start";
    public static final String KEY_SURA_RUKUS = "rukus";
    public static final String KEY_SURA_TASMIHA = "tasmiah";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SURA_TYPE = "type";
    public static final String KEY_TAGS = "tags";


    /**
     * Most keys from here on are a lower-case word followed by "name", one per language;
     * KEY_ENAME, KEY_INDEX, KEY_ORDER, KEY_PART and KEY_PARTS sit among them with values of other
     * forms.
     */
    public static final String KEY_ALBANIANNAME = "albanianname";
    public static final String KEY_AMAZIGHNAME = "amazighname";
    public static final String KEY_AMHARICNAME = "amharicname";
    public static final String KEY_AZERINAME = "azeriname";
    public static final String KEY_BENGALINAME = "bengaliname";
    public static final String KEY_BOSNINAME = "bosnianname";
    public static final String KEY_BULGARINAME = "bulgarianname";
    public static final String KEY_CHINESENAME = "chinesetraditionalname";
    public static final String KEY_CHINESESIMPENAME = "chinesesimplename";
    public static final String KEY_CZECHNAME = "czechname";
    public static final String KEY_DIVEHINAME = "divehiname";
    public static final String KEY_DUTCHNAME = "dutchname";
    /**
     * Same text as KEY_SURA_ENAME, so both names read the same entry.
     */
    public static final String KEY_ENAME = "ename";
    public static final String KEY_FINISHNAME = "finnishname";
    public static final String KEY_FRENCHNAME = "frenchname";
    public static final String KEY_GERMANNAME = "germanname";
    public static final String KEY_HAUSANAME = "hausaname";
    public static final String KEY_HINDINAME = "hindiname";
    public static final String KEY_INDEX = "index";
    public static final String KEY_INDONESIANNAME = "indonesianname";
    public static final String KEY_ITALIANNAME = "italianname";
    public static final String KEY_JAPANESENAME = "japanesename";
    public static final String KEY_KOREANNAME = "koreanname";
    public static final String KEY_KURDISHNAME = "kurdishname";
    public static final String KEY_MALAYALAMNAME = "malayalamname";
    public static final String KEY_MALAYNAME = "malayname";
    public static final String KEY_ORDER = "order";
    public static final String KEY_PART = "part";
    public static final String KEY_PARTS = "parts";
    public static final String KEY_PERSIANNAME = "persianname";
    public static final String KEY_POLISHNAME = "polishname";
    public static final String KEY_PORTUGESNAME = "portugesename";
    public static final String KEY_ROMANIANNAME = "romanianname";
    public static final String KEY_RUSSIANNAME = "russianname";
    public static final String KEY_SINDHINAME = "sindhiname";
    public static final String KEY_SOMALINAME = "somaliname";
    public static final String KEY_SPANISHNAME = "spanishname";
    public static final String KEY_SWAHILINAME = "swahiliname";
    public static final String KEY_SWEDISHNAME = "swedishname";
    public static final String KEY_TAJINAME = "tajikname";
    public static final String KEY_TAMILNAME = "tamilname";
    public static final String KEY_TATARNAME = "tatarname";
    public static final String KEY_THAINAME = "thainame";
    public static final String KEY_TURKISHNAME = "turkishname";
    public static final String KEY_UYGHUENAME = "uyghurname";
    public static final String KEY_UZBEKNAME = "uzbekname";
    /**
     * The two transliteration keys differ only by the digit in their value.
     */
    public static final String KEY_TRANSLITERATION1NAME = "transliteration1name";
    public static final String KEY_TRANSLITERATION2NAME = "transliteration2name";

    /**
     * Four quarter keys, followed by two name keys that do not follow the language-name pattern
     * above.
     */
    public static final String KEY_FIRSTQUARTER = "firstquarter";
    public static final String KEY_SECONDQUARTER = "secondquarter";
    public static final String KEY_THIRDQUARTER = "thirdquarter";
    public static final String KEY_FOURTHQUARTER= "fourthquarter";
    public static final String KEY_EMPTYNAME = "emptyname";
    public static final String KEY_NONAME = "noname";

}

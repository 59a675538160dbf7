#!/usr/bin/env python3
"""Builds the word dictionaries the games read, for ru, en, es and pt.

Reads these Debian packages (install them first):
  wamerican      /usr/share/dict/american-english   en: lowercase words, no -s forms of listed words
  wspanish       /usr/share/dict/spanish            es: lowercase words
  hunspell-pt-pt /usr/share/hunspell/pt_PT.dic      pt: base forms by their tags (see words_pt)
  hunspell-ru    /usr/share/hunspell/ru_RU.dic      ru: base forms by their affix flags (words_ru)
For ru and pt: nouns of every length, adjectives and verbs (infinitive) up to SHORT letters.

Run from the repository root:
  apt-get install -y wamerican wspanish hunspell-pt-pt hunspell-ru
  python3 tools/make_dictionaries.py

Writes src/main/assets/dictionary_<lang>.db and, in src/main/res/raw/, letter_index_<l3> and
dictionary_deleted_words_<l3>. The output is deterministic: same packages, same files.
"""
import os
import re
import sqlite3
import unicodedata

# The generators ask for 3 letters up to the grid side (18); a fillwords line, a path, can grow
# a little longer, and Dictionary keeps sizes below 30.
MIN_LEN, MAX_LEN = 3, 24
SHORT = 7                     # ru, pt: nouns of any length, adjectives and verbs up to this length
# Most words kept per length, evenly spread over the sorted list. Short words are what the
# crossword generator needs most (every crossing); long ones only cost scan time.
CAP = {n: 5000 if n <= SHORT else 2500 for n in range(MIN_LEN, MAX_LEN + 1)}

LANGS = {  # lang: (raw-resource suffix, letters)
    'ru': ('rus', 'абвгдежзийклмнопрстуфхцчшщъыьэюя'),   # ё is written as е
    'en': ('eng', 'abcdefghijklmnopqrstuvwxyz'),
    'es': ('esp', 'abcdefghijklmnopqrstuvwxyzñáéíóúü'),
    'pt': ('por', 'abcdefghijklmnopqrstuvwxyzáâãàçéêíóôõúü'),
}

# Crude or offensive words: kept in the table with word_rareness -1 (never used by a game)
# and listed in dictionary_deleted_words_<l3>.
DELETED = {
    'ru': ['блядь', 'гнида', 'говно', 'дерьмо', 'дрочить', 'жид', 'жидовка', 'жопа', 'кацап',
           'лох', 'москаль', 'мразь', 'негр', 'падло', 'педераст', 'стерва', 'сука', 'сучка', 'трахать',
           'ублюдок', 'хер', 'чурка', 'шалава', 'шлюха'],
    'en': ['asshole', 'bastard', 'bitch', 'bitched', 'bitching', 'bitchy', 'boob', 'boobed',
           'boobies', 'bullshitting', 'chink', 'cock', 'cocksucker', 'coon', 'crap', 'crapped',
           'crappier', 'crappy', 'cum', 'cunt', 'dick', 'dyke', 'fag', 'fagged', 'fagging',
           'faggot', 'fuck', 'fucked', 'fucker', 'fucking', 'gook', 'hooker', 'horny', 'midget',
           'motherfucker', 'motherfucking', 'nigga', 'niggaz', 'nigger', 'piss', 'pissed',
           'pissing', 'porn', 'porno', 'prick', 'pussy', 'rapist', 'retard', 'retarded', 'shit',
           'shitting', 'shitty', 'slut', 'spastic', 'turd', 'wank', 'wanked', 'wanking',
           'wetback', 'whore'],
    'es': ['bollera', 'cabronada', 'cabrón', 'chingar', 'culo', 'follar', 'japuta', 'mamada',
           'mamón', 'marica', 'maricón', 'mierda', 'polla', 'puta', 'putaña', 'putería', 'putero',
           'puto', 'ramera', 'verga', 'zorra'],
    'pt': ['bicha', 'bosta', 'cabrão', 'cacete', 'chulo', 'maricas', 'merda', 'paneleiro', 'pila',
           'rameira'],
}


def read_lines(path):
    with open(path, encoding='utf-8') as f:
        return [unicodedata.normalize('NFC', line.rstrip('\n')) for line in f]


def words_en():
    lines = set(read_lines('/usr/share/dict/american-english'))
    # plain lowercase words with a vowel; drops names, possessives, Roman numerals (xii) and
    # the -s forms (plurals, 3rd person) of listed words
    roman = '(c{0,3})(xc|xl|l?x{0,3})(ix|iv|v?i{0,3})'
    return {w for w in lines if re.fullmatch('[a-z]+', w) and re.search('[aeiouy]', w)
            and not re.fullmatch(roman, w)
            and not (w.endswith('s') and not w.endswith('ss')
                     and (w[:-1] in lines or (w.endswith('es') and w[:-2] in lines)))}


def words_es():
    return set(read_lines('/usr/share/dict/spanish'))


def words_pt():
    result = set()
    for line in read_lines('/usr/share/hunspell/pt_PT.dic')[1:]:
        entry, _, tags = line.partition('\t')
        word = entry.split('/')[0]
        if '$' in tags or 'N=p' in tags:       # derived or plural forms carry $lemma$ or N=p
            continue
        if 'CAT=nc' in tags or (len(word) <= SHORT and re.search('CAT=(a_nc|adj|v),', tags)):
            result.add(word)
    return result


def words_ru():
    result = set()
    for line in read_lines('/usr/share/hunspell/ru_RU.dic')[1:]:
        stem, _, flags = line.partition('/')
        stem = stem.replace('ё', 'е')
        if flags and set(flags) <= set('FGHIJKNO'):    # the noun declension flags
            result.add(stem)
        elif len(stem) <= SHORT and (                  # adjectives and infinitives
                ('A' in flags and re.search('(ый|ий|ой)$', stem))
                or ('L' in flags and re.search('(ть|ться|ти|тись|чь|чься)$', stem))):
            result.add(stem)
    return result


def select(lang, words):
    """Returns (words kept, deleted words), both sorted."""
    letters = LANGS[lang][1]
    # at least two different letters: a crossjumble word is shown with its letters mixed up
    # (Tools.intermixStringLetters), which a word like "iii" never gets
    words = sorted(w for w in words
                   if MIN_LEN <= len(w) <= MAX_LEN and all(c in letters for c in w) and len(set(w)) > 1)
    deleted = sorted(set(DELETED[lang]) & set(words))
    chosen = []
    for n in range(MIN_LEN, MAX_LEN + 1):
        same = [w for w in words if len(w) == n and w not in deleted]
        cap = CAP[n]
        if len(same) > cap:
            same = [same[i * len(same) // cap] for i in range(cap)]
        chosen += same
    return sorted(chosen + deleted), deleted


def build(lang, root):
    l3, letters = LANGS[lang]
    words, deleted = select(lang, globals()['words_' + lang]())

    # letter index: the letter's rank by how often the list uses it, 1 for the rarest letter.
    # letter_rareness is the sum over the word's letters (DBHelper.getLetterRareness), and
    # Dictionary reads "order by letter_rareness desc": words of common letters come first,
    # which is what lets Crossword4 find words for its crossings quickly.
    counts = {c: 0 for c in letters}
    for w in words:
        for c in w:
            counts[c] += 1
    used = [c for c in letters if counts[c] > 0]
    ranked = sorted(used, key=lambda c: (counts[c], letters.index(c)))
    index = {c: i + 1 for i, c in enumerate(ranked)}

    raw = os.path.join(root, 'src/main/res/raw')
    os.makedirs(raw, exist_ok=True)
    with open(os.path.join(raw, 'letter_index_' + l3), 'w', encoding='utf-8', newline='\n') as f:
        f.writelines('%s;%d\n' % (c, index[c]) for c in used)
    with open(os.path.join(raw, 'dictionary_deleted_words_' + l3), 'w', encoding='utf-8', newline='\n') as f:
        f.writelines(w + '\n' for w in deleted)

    assets = os.path.join(root, 'src/main/assets')
    os.makedirs(assets, exist_ok=True)
    path = os.path.join(assets, 'dictionary_%s.db' % lang)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    table = 'dictionary_' + lang
    db.execute('create table %s (word text primary key, size integer not null, '
               'letter_rareness integer not null, word_rareness integer not null, '
               'countdown integer not null)' % table)
    db.executemany('insert into %s values (?, ?, ?, ?, 0)' % table,
                   [(w, len(w), sum(index[c] for c in w), -1 if w in deleted else 0) for w in words])
    # what SQLiteOpenHelper expects of a database it opens with version 1 (no onCreate/onUpgrade)
    db.execute('create table android_metadata (locale text)')
    db.execute("insert into android_metadata values ('en_US')")
    db.execute('pragma user_version = 1')
    db.commit()
    db.execute('vacuum')
    db.close()
    print('%s: %d words, %d deleted, letters %s' % (lang, len(words), len(deleted), ''.join(used)))


if __name__ == '__main__':
    root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    for lang in LANGS:
        build(lang, root)

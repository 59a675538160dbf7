#!/usr/bin/env python3
"""Builds the word dictionaries the games read, for ru, en, es and pt.

Reads these Debian packages (install them first):
  wamerican      /usr/share/dict/american-english   (en)
  wspanish       /usr/share/dict/spanish            (es)
  hunspell-pt-pt /usr/share/hunspell/pt_PT.dic      (pt: singular common nouns, by their tags)
  hunspell-ru    /usr/share/hunspell/ru_RU.dic      (ru: noun stems, by their affix flags)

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

MIN_LEN, MAX_LEN = 3, 18      # the generators ask for words of 3 up to the grid side (18)
CAP = {}                      # most words kept per length (evenly spread over the sorted list)

LANGS = {  # lang: (raw-resource suffix, letters)
    'ru': ('rus', 'абвгдежзийклмнопрстуфхцчшщъыьэюя'),   # ё is written as е
    'en': ('eng', 'abcdefghijklmnopqrstuvwxyz'),
    'es': ('esp', 'abcdefghijklmnopqrstuvwxyzñáéíóúü'),
    'pt': ('por', 'abcdefghijklmnopqrstuvwxyzáâãàçéêíóôõúü'),
}

# Crude or offensive words: kept in the table with word_rareness -1 (never used by a game)
# and listed in dictionary_deleted_words_<l3>.
DELETED = {
    'ru': [],
    'en': [],
    'es': [],
    'pt': [],
}


def read_lines(path):
    with open(path, encoding='utf-8') as f:
        return [unicodedata.normalize('NFC', line.rstrip('\n')) for line in f]


def words_en():
    lines = set(read_lines('/usr/share/dict/american-english'))
    # plain lowercase words with a vowel; drops names, possessives and plural/-s forms of listed words
    return {w for w in lines if re.fullmatch('[a-z]+', w) and re.search('[aeiouy]', w)
            and not (w.endswith('s') and not w.endswith('ss')
                     and (w[:-1] in lines or (w.endswith('es') and w[:-2] in lines)))}


def words_es():
    return set(read_lines('/usr/share/dict/spanish'))


def words_pt():
    result = set()
    for line in read_lines('/usr/share/hunspell/pt_PT.dic')[1:]:
        entry, _, tags = line.partition('\t')
        # common noun, singular, a lemma of its own (derived forms carry $lemma$)
        if 'CAT=nc' in tags and 'N=s' in tags and '$' not in tags:
            result.add(entry.split('/')[0])
    return result


def words_ru():
    result = set()
    for line in read_lines('/usr/share/hunspell/ru_RU.dic')[1:]:
        stem, _, flags = line.partition('/')
        if flags and set(flags) <= set('FGHIJKNO'):    # the noun declension flags
            result.add(stem.replace('ё', 'е'))
    return result


def select(lang, words):
    letters = LANGS[lang][1]
    # at least two different letters: a crossjumble word is shown with its letters mixed up
    # (Tools.intermixStringLetters), which a word like "iii" never gets
    words = sorted(w for w in words
                   if MIN_LEN <= len(w) <= MAX_LEN and all(c in letters for c in w) and len(set(w)) > 1)
    chosen = []
    for n in range(MIN_LEN, MAX_LEN + 1):
        same = [w for w in words if len(w) == n]
        cap = CAP.get(n, len(same))
        if len(same) > cap:
            same = [same[i * len(same) // cap] for i in range(cap)]
        chosen += same
    return chosen


def build(lang, root):
    l3, letters = LANGS[lang]
    words = select(lang, globals()['words_' + lang]())
    present = set(words)
    deleted = [w for w in DELETED[lang] if w in present]

    # letter index: 1 for the commonest letter of the list, up to the rarest one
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

[
{"topicID":12,"topicTitle":"اللهم بك أصبحنا، وبك أمسينا، وبك نحيا، وبك نموت، وإليك النشور.","categoryID":1,"categoryName":"أذكار الصباح","OrderT":2,"Order":1},
{"topicID":11,"topicTitle":"أصبحنا وأصبح الملك لله، والحمد لله، لا إله إلا الله وحده لا شريك له، له الملك وله الحمد وهو على كل شيء قدير.","categoryID":1,"categoryName":"أذكار الصباح","OrderT":1,"Order":1},
{"topicID":13,"topicTitle":"رضيت بالله ربا، وبالإسلام دينا، وبمحمد صلى الله عليه وسلم نبيا.","categoryID":1,"categoryName":"أذكار الصباح","OrderT":3,"Order":1},
{"topicID":21,"topicTitle":"باسمك اللهم أموت وأحيا.","categoryID":2,"categoryName":"أذكار النوم","OrderT":1,"Order":2},
{"topicID":22,"topicTitle":"اللهم قني عذابك يوم تبعث عبادك.","categoryID":2,"categoryName":"أذكار النوم","OrderT":2,"Order":2},
{"topicID":31,"topicTitle":"بسم الله أوله وآخره.","categoryID":3,"categoryName":"أدعية الطعام","OrderT":1,"Order":3},
{"topicID":32,"topicTitle":"الحمد لله الذي أطعمني هذا ورزقنيه من غير حول مني ولا قوة.","categoryID":3,"categoryName":"أدعية الطعام","OrderT":2,"Order":3}
]

// Stand-in for the flagcdn.com flag service, which these machines can't reach.
// Answers GET /w320/<code>.png with the PNG of that country's flag from the npm package
// svg-country-flags (png250px/<code>.png), and 404 for any other path or unknown code.
// Port from PORT, default 8320.
const http = require('http');
const fs = require('fs');
const path = require('path');

const cartellaBandiere = path.join(path.dirname(require.resolve('svg-country-flags/package.json')), 'png250px');
const porta = Number(process.env.PORT) || 8320;

function nonTrovato(res) {
  res.writeHead(404, { 'Content-Type': 'text/plain' });
  res.end('Not found\n');
}

http.createServer((req, res) => {
  const trovato = req.method === 'GET' && /^\/w320\/([a-z-]+)\.png$/.exec(req.url);
  if (!trovato) {
    nonTrovato(res);
    return;
  }
  fs.readFile(path.join(cartellaBandiere, trovato[1] + '.png'), (err, dati) => {
    if (err) {
      nonTrovato(res);
      return;
    }
    res.writeHead(200, { 'Content-Type': 'image/png', 'Content-Length': dati.length });
    res.end(dati);
  });
}).listen(porta, () => console.log(`Flag stand-in on http://localhost:${porta}`));
